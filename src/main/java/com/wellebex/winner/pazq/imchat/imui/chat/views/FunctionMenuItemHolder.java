/*
 * Describes the entries of the chat "more" panel. MenuItemFactory maps an id to an immutable
 * ChatItem that carries the same id plus icon and name resource ids, and it rejects any id outside
 * 1 to 3.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views;

import com.wellebex.winner.pazq.R;

/**
 * 聊天底部“更多”面板的功能项：1 图片，2 视频，3 位置。
 */
public class FunctionMenuItemHolder {

    /** 一个功能项：编号、图标和名称 */
    public static class ChatItem {
        private final int id;
        private final int iconResId;
        private final int nameResId;

        public ChatItem(int id, int iconResId, int nameResId) {
            this.id = id;
            this.iconResId = iconResId;
            this.nameResId = nameResId;
        }

        public int getId() {
            return id;
        }

        public int getIconResId() {
            return iconResId;
        }

        /**
         * Returns the string resource id, not resolved text, so callers must look it up through a
         * Context.
         */
        public int getName() {
            return nameResId;
        }
    }

    public static class MenuItemFactory {
        public static ChatItem create(int id) {
            switch (id) {
            case 1:
                return new ChatItem(1, R.mipmap.chat_menu_picture, R.string.chat_menu_picture);
            case 2:
                return new ChatItem(2, R.mipmap.chat_menu_video, R.string.chat_menu_video);
            case 3:
                return new ChatItem(3, R.mipmap.chat_menu_location, R.string.chat_menu_location);
            default:
                // Any other id, including 0 or a negative one, fails fast instead of producing a
                // null item.
                throw new IllegalArgumentException("no chat menu item " + id);
            }
        }
    }
}

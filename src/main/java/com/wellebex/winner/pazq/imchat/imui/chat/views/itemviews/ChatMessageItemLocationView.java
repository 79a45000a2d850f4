/*
 * Renders a location chat message as an address line inside the bubble. When onMessageChanged is
 * called with a message, it opens LocationLookActivity with that message's coordinates, address,
 * zoom and the sender's nickname. onMessageBound stores the message as this view's tag and fills
 * the single TextView that initViews found. The long-press menu holds only a forward entry.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views.itemviews;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.fragment.AbstractChatFragment;
import com.wellebex.winner.pazq.imchat.imui.chat.views.menu.ChatMenuItem;
import com.wellebex.winner.pazq.imchat.imui.chat.views.menu.ForwardMenuItem;
import com.wellebex.winner.pazq.imchat.imui.plugins.maplocation.LocationLookActivity;
import com.pingan.paimkit.common.bean.IContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageLocation;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageItemLocationView extends ChatMessageItemView {

    /**
     * Address label from the location layout, resolved once by initViews right after the
     * superclass constructor has run.
     */
    private TextView locationText;

    public ChatMessageItemLocationView(Context context, AbstractChatFragment fragment) {
        super(context, fragment);
        initViews();
    }

    private void initViews() {
        locationText = (TextView) findViewById(R.id.tv_msg_location);
    }

    @Override
    protected boolean shouldShowBubble() {
        return true;
    }

    @Override
    protected int getContentView() {
        return R.layout.gaizao_chat_message_item_location;
    }

    @Override
    protected void onMessageBound(BaseChatMessage newUiMessage) {
        if(newUiMessage != null){
            // The tag is replaced on every bind, so it always holds the most recent non-null
            // message bound here.
            this.setTag(newUiMessage);
            // The cast assumes callers bind only ChatMessageLocation instances to this view; any
            // other message type throws ClassCastException.
            ChatMessageLocation location = (ChatMessageLocation) newUiMessage;
            if (location != null) {
                locationText.setText(location.getmAdressInfo());
            }else{
                locationText.setText(null);
            }
        }

    }

    @Override
    protected void onMessageChanged(BaseChatMessage newUiMessage) {
        if(newUiMessage !=null){
            ChatMessageLocation messageLocation = (ChatMessageLocation) newUiMessage;
            // Latitude, longitude and zoom are copied unchanged from the message under the extra
            // keys that LocationLookActivity is started with.
            Intent lookIntent = new Intent(getContext(), LocationLookActivity.class);
            lookIntent.putExtra("latitude", messageLocation.getmLatitude());
            lookIntent.putExtra("longitude", messageLocation.getmLongitude());
            lookIntent.putExtra("location_address",messageLocation.getmAdressInfo());
            lookIntent.putExtra("location_zoom", messageLocation.getmZoomSize());
            String nick = null;
            // The nickname is looked up in the fragment's chat session by the sender's username. A
            // missing contact and a null nickname both end as an empty string, so the nickname
            // extra is never null.
            IContact iContact = fragment.chatSession.getContact(messageLocation.getSendUsername());
            if (iContact != null) {
                nick = iContact.getNickname();
            }
            if (nick == null) {
                nick = "";
            }
            lookIntent.putExtra("location_nickname", nick);
            getContext().startActivity(lookIntent);
        }

    }

    @Override
    protected List<ChatMenuItem> getMenuItems() {
        // A new list is built on each call, holding just the forward item.
        List<ChatMenuItem> menuList = new ArrayList<>();
        menuList.add(new ForwardMenuItem());
        return menuList;
    }

}

/*
 * Chat list response. It holds a Result whose scenelist contains Scenelist entries, each with a
 * chat id, a scene id and a chat type. Result and Scenelist are inner classes, so each needs an
 * enclosing instance.
 */
package com.wellebex.winner.pazq.pingan.beans;

import com.wellebex.winner.pazq.pingan.beans.response.PAResponseBaseBean;

import java.util.List;

public class IMChatListResponseBean extends PAResponseBaseBean{

    private Result result;

    public void setResult(Result result) {
        this.result = result;
    }
    public Result getResult() {
        return result;
    }

    public class Result {

        private List<Scenelist> scenelist;

        public void setScenelist(List<Scenelist> scenelist) {
            this.scenelist = scenelist;
        }
        public List<Scenelist> getScenelist() {
            return scenelist;
        }

        public class Scenelist {

            /**
             * chatId is public while the other fields are private. Its accessors are spelled
             * setChatid and getChatid, so any property name derived from them is chatid, not
             * chatId.
             */
            public String chatId;

            private String sceneid;
            private String chattype;

            public void setChatid(String chatid) {
                this.chatId = chatid;
            }

            public String getChatid() {
                return chatId;
            }

            public void setChattype(String chattype) {
                this.chattype = chattype;
            }
            public String getChattype() {
                return chattype;
            }

            public void setSceneid(String sceneid) {
                this.sceneid = sceneid;
            }
            public String getSceneid() {
                return sceneid;
            }

        }

    }
}

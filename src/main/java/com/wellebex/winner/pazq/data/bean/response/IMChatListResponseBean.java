/*
 * Holds a result whose scenelist pairs scene ids with chat ids and chat types, all as text; every
 * field except chatId is private and reached through a getter and setter. Result and Scenelist are
 * non-static inner classes, so each needs an enclosing instance. In the Javadoc sample, the chat
 * id "0" repeats across several scenes, so a chat id does not identify a scene on its own.
 */
package com.wellebex.winner.pazq.data.bean.response;

import java.util.List;

/**
 * @类名称 IMChatListResponseBean
 */

public class IMChatListResponseBean extends PAResponseBaseBean {


    /**
     * result : {"scenelist":[{"chattype":"2","chatid":"105367","sceneid":"R00001"},{"chattype":"2","chatid":"105366","sceneid":"R00002"},{"chattype":"2","chatid":"105365","sceneid":"R00003"},{"chattype":"2","chatid":"105364","sceneid":"R00004"},{"chattype":"2","chatid":"105363","sceneid":"R00005"},{"chattype":"2","chatid":"105362","sceneid":"R00006"},{"chattype":"2","chatid":"105379","sceneid":"R00007"},{"chattype":"2","chatid":"105378","sceneid":"R00008"},{"chattype":"2","chatid":"105377","sceneid":"R00009"},{"chattype":"2","chatid":"122150","sceneid":"U00001"},{"chattype":"1","chatid":"105356","sceneid":"R00010"},{"chattype":"2","chatid":"105360","sceneid":"R00011"},{"chattype":"2","chatid":"105359","sceneid":"R00012"},{"chattype":"2","chatid":"105339","sceneid":"R00013"},{"chattype":"3","chatid":"105338","sceneid":"R00014"},{"chattype":"2","chatid":"105374","sceneid":"R00015"},{"chattype":"2","chatid":"105373","sceneid":"R00016"},{"chattype":"2","chatid":"0","sceneid":"R00017"},{"chattype":"2","chatid":"0","sceneid":"R00018"},{"chattype":"2","chatid":"0","sceneid":"R00019"},{"chattype":"2","chatid":"0","sceneid":"R00020"},{"chattype":"2","chatid":"0","sceneid":"R00021"},{"chattype":"4","chatid":"307","sceneid":"R00022"},{"chattype":"2","chatid":"0","sceneid":"R00023"},{"chattype":"2","chatid":"105391","sceneid":"R00024"},{"chattype":"2","chatid":"0","sceneid":"R00025"},{"chattype":"2","chatid":"105388","sceneid":"R00026"},{"chattype":"2","chatid":"121491","sceneid":"R00027"}]}
     */

    private Result result;

    /**
     * Stores the given Result reference as is; nothing is copied, so later changes to that object
     * show through getResult.
     */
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
             * chattype : 2
             * chatid : 105367
             * sceneid : R00001
             */

            //聊天室第一个回话id
            public String chatId;
            //1:个人 2：群组 3：临时2 4：系统消息
            private String chattype;
            /**
             * sceneid values in the sample run from R00001 to R00027 with U00001 among them, but
             * nothing here checks for duplicates.
             */
            private String sceneid;

            /**
             * setChatid and getChatid write and read the field chatId; because chatId is public,
             * it can also be set directly without going through setChatid.
             */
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

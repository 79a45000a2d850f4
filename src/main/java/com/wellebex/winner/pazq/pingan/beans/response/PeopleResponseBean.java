package com.wellebex.winner.pazq.pingan.beans.response;

import java.util.List;

/**
 * 首页牛人推荐：牛人列表（头像、名称、三项指标）
 */
public class PeopleResponseBean extends PAResponseBaseBean {
    private DataBean data;

    public static class DataBean {
        private int total;
        private List<ListBean> list;

        public static class ListBean {
            private String gid;
            private String name;
            private String avatar;
            /** 1男 2女 */
            private int sex;
            /** 1红 2绿 */
            private int color;
            private String color_txt;
            private String pos1;
            private String pos1_value;
            private String pos2;
            private String pos2_value;
            private String pos3;
            private String pos3_value;
            /** 在列表中的位置，从1开始 */
            private int position;

            public String getGid() {
                return gid;
            }

            public void setGid(String gid) {
                this.gid = gid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public int getSex() {
                return sex;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            public int getColor() {
                return color;
            }

            public void setColor(int color) {
                this.color = color;
            }

            public String getColor_txt() {
                return color_txt;
            }

            public void setColor_txt(String color_txt) {
                this.color_txt = color_txt;
            }

            public String getPos1() {
                return pos1;
            }

            public void setPos1(String pos1) {
                this.pos1 = pos1;
            }

            public String getPos1_value() {
                return pos1_value;
            }

            public void setPos1_value(String pos1_value) {
                this.pos1_value = pos1_value;
            }

            public String getPos2() {
                return pos2;
            }

            public void setPos2(String pos2) {
                this.pos2 = pos2;
            }

            public String getPos2_value() {
                return pos2_value;
            }

            public void setPos2_value(String pos2_value) {
                this.pos2_value = pos2_value;
            }

            public String getPos3() {
                return pos3;
            }

            public void setPos3(String pos3) {
                this.pos3 = pos3;
            }

            public String getPos3_value() {
                return pos3_value;
            }

            public void setPos3_value(String pos3_value) {
                this.pos3_value = pos3_value;
            }

            public int getPosition() {
                return position;
            }

            public void setPosition(int position) {
                this.position = position;
            }
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }
}

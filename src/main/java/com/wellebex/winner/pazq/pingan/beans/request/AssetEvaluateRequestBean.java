package com.wellebex.winner.pazq.pingan.beans.request;

/**
 * 资产评估批量上传：每张图片一个 Body
 */
public class AssetEvaluateRequestBean extends TradeRequestBaseBean {
    private Body[] body;

    public static class Body {
        private String groupId;
        private String pictureName;
        private String pictureSize;
        private String pictureType;
        private String picture;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getPictureName() {
            return pictureName;
        }

        public void setPictureName(String pictureName) {
            this.pictureName = pictureName;
        }

        public String getPictureSize() {
            return pictureSize;
        }

        public void setPictureSize(String pictureSize) {
            this.pictureSize = pictureSize;
        }

        public String getPictureType() {
            return pictureType;
        }

        public void setPictureType(String pictureType) {
            this.pictureType = pictureType;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }
    }

    public Body[] getBody() {
        return body;
    }

    public void setBody(Body[] body) {
        this.body = body;
    }
}

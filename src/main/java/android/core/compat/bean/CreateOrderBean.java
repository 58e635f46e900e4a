/*
 * Holds the fields of a create-order reply (app id, partner id, prepay id, package value, nonce
 * string, timestamp and signature) plus a state code and message. Each field is exposed through a
 * plain getter and setter with no checks or conversion.
 */
package android.core.compat.bean;

public class CreateOrderBean {
        private String appid;
        private String body;
        private String code;
        private String message;
        private String noncestr;
        private String packagevalue;
        private String partnerid;
        private String prepayid;
        private String sign;
        /**
         * Kept as an int, so it reads 0 when never set or absent from parsed input, unlike the
         * String fields, which stay null.
         */
        private int stateCode;
        private String timestamp;

        public String getAppid() {
            return appid;
        }

        public String getBody() {
            return body;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getPackagevalue() {
            return packagevalue;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getSign() {
            return sign;
        }

        /**
         * The accessor pair is named State_code rather than StateCode, so bean-style mappers that
         * derive property names from getters and setters see a property called state_code, not
         * stateCode. Renaming either method changes that key.
         */
        public int getState_code() {
            return stateCode;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public void setPackagevalue(String packagevalue) {
            this.packagevalue = packagevalue;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        /**
         * Pairs with getState_code; both must keep the same name for a mapper to treat the
         * property as both readable and writable.
         */
        public void setState_code(int stateCode) {
            this.stateCode = stateCode;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }
    }

/*
 * Carries SD card state as strings, created with defaults and filled in through setters.
 */
package com.brilevex.motioncamera.communication.myEvent;

public class SdstatusEvent extends  BaseModel{

        /**
         * Until a setter runs, the status is "1" and the three space fields are "-1", so callers
         * see these values for any field that was never filled in.
         */
        private String sdstatus = "1";
        private String sdfreespace = "-1";
        private String sdtotalspace = "-1";
        private String usespace  = "-1";

        /**
         * Starts as true, so an instance reports success unless setSucceed(false) is called.
         */
        private boolean succeed = true;

        public boolean isSucceed() {
                return succeed;
        }

        public void setSucceed(boolean succeed) {
                this.succeed = succeed;
        }

        public String getUsespace() {
                return usespace;
        }

        public void setUsespace(String usespace) {
                this.usespace = usespace;
        }

        public String getSdstatus() {
                return sdstatus;
        }

        public void setSdstatus(String sdstatus) {
                this.sdstatus = sdstatus;
        }

        public String getSdfreespace() {
                return sdfreespace;
        }

        public void setSdfreespace(String sdfreespace) {
                this.sdfreespace = sdfreespace;
        }

        public String getSdtotalspace() {
                return sdtotalspace;
        }

        public void setSdtotalspace(String sdtotalspace) {
                this.sdtotalspace = sdtotalspace;
        }

        /**
         * Prints a fixed label line and then the status, free space and total space; usespace and
         * succeed are left out, and BaseModel's empty string adds nothing.
         */
        @Override
        public String toString() {
                return "SD卡状态\n" +
                        "sdstatus =" + sdstatus +
                        ",sdfreespace =" + sdfreespace +
                        ",sdtotalspace =" + sdtotalspace +
                        super.toString();
        }

}

package com.white.countdownbutton;

public final class R {

    private R() {}

    public static final class attr {
        private attr() {
        }

        public static final int cdFinishText = 0x7f03009c;
        public static final int countDown = 0x7f030100;
        public static final int countDownFormat = 0x7f030101;
        public static final int countDownInterval = 0x7f030102;
        public static final int enableCountDown = 0x7f03012a;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f0f001b;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] CountDownButton = {
                0x7f03009c, 0x7f030100, 0x7f030101,
                0x7f030102, 0x7f03012a
        };
        public static final int CountDownButton_cdFinishText = 0;
        public static final int CountDownButton_countDown = 1;
        public static final int CountDownButton_countDownFormat = 2;
        public static final int CountDownButton_countDownInterval = 3;
        public static final int CountDownButton_enableCountDown = 4;
    }
}

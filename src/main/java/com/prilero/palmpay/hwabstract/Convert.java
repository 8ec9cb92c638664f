package com.prilero.palmpay.hwabstract;

public class Convert {
    private Convert(){

    }

    /**
     * Upper-case hex of the bytes, two digits each, e.g. {0x3B, 0x01} gives "3B01".
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)))
                    .append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
        }
        return sb.toString();
    }
}

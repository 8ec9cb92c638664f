/*
 * Builds checksummed command frames for an external device, queues them, and sends the head of the
 * queue through AudioIO. Each builder fills a 200-byte scratch buffer as 0x3D, serial, length,
 * type, parameters, then an XOR checksum, and hands it to enqueueCmd and sendNextCmd. sendNextCmd
 * restamps the head and starts a thread that rewrites it on a timer until the device confirms or a
 * resend stop is requested. The read-completion handler registered in the constructor matches each
 * response to the head by serial, pops it, starts the next command and reports the response to the
 * OnRspListener. Queue changes, sending and response handling all synchronize on the single
 * instance.
 */
package com.prilero.palmpay.hwabstract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Only one instance exists, obtained through getAtCmd; the response handler and the queue methods
 * share its monitor.
 */
public class AtCmd {
    /**
     * cancelLastCmd copies mLastCmd (type) and mLastRef (serial) into its cancel frame instead of
     * reading the queue.
     */
    public byte mLastRef = 0;
    public byte mLastCmd = 0;
    private static AtCmd sInstance = null;

    /**
     * Last value issued by nextSerial; the builders return it and sendNextCmd writes it into the
     * head frame.
     */
    private byte serial = 0;
    /**
     * FIFO of complete frames; index 0 is the command being sent, resent and matched against
     * responses.
     */
    private List cmdList = null;
    private AudioIO audioIO = null;
    private OnRspListener rspListener = null;

    /**
     * Raised by the confirm timer task on every tick and once when the timer starts; the resend
     * thread lowers it each time it acts on a tick.
     */
    private volatile boolean timeoutFlag = false;
    /**
     * Keeps the resend thread looping; clearResendTimer sets it false so the loop exits after its
     * current pass.
     */
    private volatile boolean resendRunning = false;
    /**
     * Resend period in milliseconds; startRecvConfrimTimer replaces it with 450, 700 or 500
     * whenever the queue is non-empty.
     */
    private int sendRequestGap = 360;


    /**
     * Private so that instances come only from getAtCmd; registers the one read handler that turns
     * device responses into queue progress and listener calls.
     */
    private AtCmd() {
        if (this.cmdList == null) {
            this.cmdList = Collections.synchronizedList(new ArrayList());
        }

        if (this.audioIO == null) {
            this.audioIO = AudioIO.getAudioIO();
            final AtCmd atCmd = this;
            // Response layout as read here: [0] head 0x3B, [1] serial, [2] length, [3] type, [4]
            // status, payload from [5], last byte XOR checksum.
            this.audioIO.setOnReadCompletionListener(new AudioIO.OnReadCompletionListener() {
                @Override
                public final void onReadCompletion(byte[] data) {
                    boolean success = true;
                    synchronized (atCmd) {
                        if (atCmd.cmdList.size() > 0) {
                            byte[] item = (byte[]) atCmd.cmdList.get(0);
                            // Status byte equal to AT_RECV_TIMEOUT; a non-MSR head is resent,
                            // while an MSR-begin head has its response passed on under a changed
                            // status.
                            if (data[4] == AT_RECV_TIMEOUT) {// 读超时
                                if (item[3] != AT_MSR_BEGIN){
                                    // 非刷卡指令：清空队列并重发当前指令
                                    LogUtil.e("TEST", "AtCmd-->onReadCompletion-->AT_RECV_TIMEOUT超时---item:" + Convert.bytesToHexString(item));
                                    // The head is copied before emptyAllCmd drops every queued
                                    // frame; resendCmd requeues the copy alone under a fresh
                                    // serial, and the return skips normal response handling.
                                    byte[] cmd = new byte[item.length];
                                    System.arraycopy(item, 0, cmd, 0, item.length);
                                    atCmd.emptyAllCmd();
                                    atCmd.resendCmd(cmd);
                                    return;
                                }else {
                                    // 刷卡指令：把返回类型改为0x14并重新计算校验
                                    data[4]= 0x14;//返回类型
                                    // Recomputing the checksum after rewriting data[4] lets the
                                    // frame pass the check below, and onRsp then reports it with
                                    // success false because the status is non-zero.
                                    data[data.length -1]= lrcChecksum(data, data.length - 1);//lrc
                                }
                            }
                            // & 0xff：按无符号数比较流水号
                            if (item[3] == AT_AUDIO_LEVEL
                                    || (data[1] & 0xff) == (item[1] & 0xff) + 1) {                    //响应内的指令流水号要等于发送内的指令流水号＋1
                                // A response matches when its unsigned serial equals the head's
                                // serial plus one, e.g. a head sent as 0xC8 (200) expects 0xC9
                                // (201); an audio-level head matches any response. A match pops
                                // the head.
                                atCmd.cmdList.remove(0);
                            }

                            if (data.length > 0) {
                                // The XOR of every byte except the last must equal the last byte.
                                if (lrcChecksum(data, data.length - 1) != data[data.length - 1]) {
                                    LogUtil.e("palmpay", "lrc check value check err");
                                } else {
                                    LogUtil.i("palmpay", String.format("get data cmd type: %1$02x, serial:%2$02x", data[3], data[1]));
                                    if (data[0] != 0x3B) {
                                        LogUtil.e("palmpay", "get data, but the head is not RECV_HEAD_FLAG.");
                                        return;
                                    }

                                    // 防止假响应被上层处理，
                                    if ((item[3] == AT_AUDIO_LEVEL
                                            || (data[1] & 0xff) == (item[1] & 0xff) + 1)) {
                                        // Repeats the serial match so that a response for a
                                        // different command never reaches the listener.
                                        if (atCmd.rspListener != null) {
                                            // Records the acknowledged serial in AudioIO, flags
                                            // pending writes to stop, ends the resend loop and
                                            // clears AudioIO's send buffer before the next command
                                            // goes out.
                                            atCmd.audioIO.currentReceiveSN = data[1];
                                            atCmd.audioIO.cancelWriteFlag = true;
                                            //收到响应，发送成功，关闭重发定时器
                                            atCmd.clearResendTimer();
                                            atCmd.audioIO.clearSendDataArray();
                                            // data[2] counts the type and status bytes plus the
                                            // payload, so the payload has data[2] - 2 bytes; e.g.
                                            // data[2] = 6 copies offsets 5..8. When data[2] is 2
                                            // or less the listener gets null data.
                                            if (data[2] > 2) {
                                                LogUtil.w("palmpay", "data[LEN_ID]=" + data[2]);
                                                byte[] buf = new byte[data[2] - 2];
                                                for (int i = 0; i < (data[2] - 2); i++) {
                                                    buf[i] = data[i + 5/*数据内容起始位*/];
                                                }
                                                //1,把收到的数据丢出去处理
                                                atCmd.sendNextCmd();
                                                // success is true only when status byte data[4] is
                                                // 0x00; the full received frame is passed as orig.
                                                atCmd.rspListener.onRsp(data[4] != 0x00 ? false : success, data[3], buf, data[1], data);
                                            } else {
                                                atCmd.sendNextCmd();
                                                atCmd.rspListener.onRsp(data[4] != 0x00 ? false : success, data[3], null, data[1], data);
                                            }
                                        } else {
                                            // Without a listener the response is dropped but the
                                            // queue still advances.
                                            atCmd.sendNextCmd();
                                            LogUtil.w("palmpay", "get rsp, but there is not rsp listener.");
                                        }
                                        try {
                                            // The 150 ms pause happens while the AtCmd monitor is
                                            // still held, so builder calls from other threads wait
                                            // until it ends.
                                            Thread.sleep(150);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        LogUtil.w("palmpay", "ser_id != rsp ser_id + 1");
                                    }
                                }
                            } else {
                                LogUtil.w("palmpay", "receive data length < 0");
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Lazily creates the shared instance; static synchronization keeps concurrent first calls from
     * building two instances and registering two read handlers.
     */
    public static synchronized AtCmd getAtCmd() {
        if (sInstance == null) {
            sInstance = new AtCmd();
        }
        return sInstance;
    }

    /**
     * Steps by 2 and wraps once the unsigned value passes 200: from 0 it yields 2, 4, ..., 200,
     * 202, then 3, 5, ..., 201, then 3 again. The largest serial is 202, so the expected response
     * serial (at most 203) never wraps past 0xFF.
     */
    private byte nextSerial() {
        if ((this.serial & 0xff) > 200) {
            this.serial = 0x01;
        }
        this.serial = (byte) (this.serial + 2);
        if (this.serial == 0x00) {
            this.serial = 0x01;
        }
        return this.serial;
    }

    /**
     * Starts AudioIO reading only if it is not already reading, so repeated calls are harmless.
     */
    public void startIO() {
        if (!audioIO.isReading()) {
            audioIO.startRead();
        }
    }

    /**
     * XOR of the first len bytes; e.g. {0x3D, 0x02, 0x02, 0x01, 0x00} gives
     * 0x3D^0x02^0x02^0x01^0x00 = 0x3C.
     */
    private static byte lrcChecksum(byte[] buf, int len) {
        byte lrc = 0;
        for (int i = 0; i < len; i++) {
            lrc ^= buf[i];
        }
        return lrc;
    }

    /**
     * Inclusive bounds that doAudioLevelCmd clamps the requested level to.
     */
    public final static int AUDIO_LEVEL_MIN = 1;
    public final static int AUDIO_LEVEL_MAX = 61;

    /**
     * Command type codes, written at frame offset 3; the handler reports a response's offset 3 as
     * onRsp's cmdType.
     */
    public final static byte AT_AUDIO_LEVEL = 0x00;
    public final static byte AT_PSAM_GETSTATUS = 0x01;
    public final static byte AT_DES = 0x02;
    public final static byte AT_MSR_BEGIN = 0x03;
    public final static byte AT_ENCRYPT = 0x05;
    public final static byte AT_UPDATE_RECORD = 0x06;
    public final static byte AT_UPDATE_TKEY = 0x07;
    public final static byte AT_AUTH_TKEY = 0x08;
    public final static byte AT_PSAM_CMD = 0x09;

    /**
     * Control codes: cancel carries the type and serial of the command being aborted, and confirm
     * is sent once without a resend loop.
     */
    public final static byte AT_CANCEL_CMD = (byte) 0xfe;
    public final static byte AT_CONFIRM_CMD = (byte) 0xfd;
    public final static byte AT_POWER_OFF_CMD = (byte) 0x0A;
    public final static byte AT_SET_POSEEY_ID_CMD = (byte) 0x0B;
    public final static byte AT_GET_POSEEY_ID_CMD = (byte) 0x0C;

    public final static byte AT_GET_RSA_KEY = (byte) 0x0E;
    public final static byte AT_UPDATE_SYSTEM_KEY = (byte) 0x0F;

    //数据包出错，控制端清空所有指令
    public final static byte AT_RECV_TIMEOUT = (byte) 0x20;

    /**
     * Parameter values for the MSR and encrypt commands; several share a value (0x00, 0x01, 0x02),
     * so the validity checks compare values only.
     */
    public final static byte ASCII_TYPE = (byte) 0x01;

    public final static byte PSWD_TYPE = (byte) 0x00;
    public final static byte DATA_TYPE = (byte) 0x01;
    public final static byte MAC_TYPE = (byte) 0x02;
    public final static byte PSWD_TYPE_BY_CIPHER = (byte) 0x03;
    public final static byte BCD_ASCII_TYPE = (byte) 0x02;
    public final static byte BCD_TYPE = (byte) 0x00;
    public final static byte DSS_PIN_TRANSMISSION_BY_RSA = (byte) 0x04;

    /**
     * Clamps the level, builds a 9-byte frame and returns the serial issued for it.
     */
    public byte doAudioLevelCmd(byte level) {
        // Scratch buffer; enqueueCmd stores only the used prefix, so the unused tail is never
        // sent.
        byte[] buf = new byte[200];

        // Bytes are signed, so a value such as (byte) 200 is -56 and clamps up to 1, while 70
        // clamps down to 61.
        if (level > AUDIO_LEVEL_MAX) level = AUDIO_LEVEL_MAX;
        if (level <= AUDIO_LEVEL_MIN) {
            level = AUDIO_LEVEL_MIN;
        }
        buf[0] = 0x3D;//数据头
        buf[1] = nextSerial();  // SN
        buf[2] = 0x00;  // LEN_HI
        buf[3] = AT_AUDIO_LEVEL;  // 指令类型:设置音量
        buf[4] = level;  // 音量大小
        // Carries AudioIO's current read frequency to the device alongside the level.
        buf[5] = audioIO.getReadFrequency();  // 音频读取频率
        buf[6] = 0x55;
        buf[7] = 0x55;
        // LEN_ID counts offsets 3 through 7, the bytes between the length byte and the checksum,
        // giving 5.
        buf[2] = (byte) 5;  // LEN_ID
        buf[8] = lrcChecksum(buf, 8);
        this.enqueueCmd(buf, 9);

        this.sendNextCmd();

        return this.serial;
    }

    /*************************** psam card Operation ****************************/
    public byte doGetPsamStatusCmd() {
        // Six-byte frame: type, one reserved zero byte, LEN_ID 2, checksum at offset 5.
        byte[] buf = new byte[200];
        buf[0] = 0x3D;
        buf[1] = nextSerial();  // SN
        buf[2] = 0x00;  // LEN_HI
        buf[3] = AT_PSAM_GETSTATUS;  // 指令类型
        buf[4] = 0x00;  // Reserve
        buf[2] = (byte) 2;  // LEN_ID
        buf[5] = lrcChecksum(buf, 5);
        this.enqueueCmd(buf, 6);
        this.sendNextCmd();
        return this.serial;
    }

    /**
     * Sends an AT_DES frame carrying flag; when this is the head, startRecvConfrimTimer uses the
     * longest resend period, 700 ms.
     */
    public byte doEncryptMSRCmd(byte flag)
    {
        byte[] buf = new byte[200];
        buf[0] = 0x3D;
        buf[1] = nextSerial();
        buf[2] = (byte) 0x00;

        buf[3] = AT_DES;  // 指令类型

        buf[4] = flag;

        buf[2] = (byte) 2;  // LEN_ID

        buf[5] = lrcChecksum(buf, 5);
        this.enqueueCmd(buf, 6);
        this.sendNextCmd();
        return this.serial;
    }

    /**
     * Accepts retType 0x00, 0x01 or 0x02 only; any other value logs, queues nothing and returns 0
     * instead of a serial.
     */
    public byte doMSRBeginCmd(byte retType, byte endKeyCnt) {
        byte[] buf = new byte[200];
        byte ret = 0;

        LogUtil.w("palmpay", "====doMSRBeginCmd");

        if (retType == ASCII_TYPE || retType == PSWD_TYPE || retType == BCD_ASCII_TYPE) {
            buf[0] = 0x3D;//数据头
            buf[1] = nextSerial();
            buf[2] = (byte) 0x00;

            buf[3] = AT_MSR_BEGIN;  // 指令类型

            buf[4] = retType;  // 返回类型

            buf[5] = endKeyCnt;

            buf[2] = (byte) 3;  // LEN_ID

            buf[6] = lrcChecksum(buf, 6);
            this.enqueueCmd(buf, 7);
            this.sendNextCmd();
            ret = this.serial;
        } else {
            LogUtil.e("palmpay", "doMSRBeginCmd() param error. retType=" + retType);
        }
        return ret;
    }

    /**
     * Only types 0x00 to 0x04 are accepted; others log and return 0. data must fit the buffer: 7 +
     * data.length + 1 ≤ 200, so at most 192 bytes.
     */
    public byte doEncryptDataCmd(byte encrtyptType, byte keyIndex, byte[] data)
    {
        byte[] buf = new byte[200];
        byte ret = 0;
        int i;

        if (encrtyptType == ASCII_TYPE || encrtyptType == PSWD_TYPE || encrtyptType == DATA_TYPE || encrtyptType == MAC_TYPE
                || encrtyptType == PSWD_TYPE_BY_CIPHER || DSS_PIN_TRANSMISSION_BY_RSA == encrtyptType) {
            buf[0] = 0x3D;//数据头
            buf[1] = nextSerial();
            buf[2] = (byte) 0x00;

            buf[3] = AT_ENCRYPT;  // 指令类型
            buf[4] = encrtyptType;  // AT类型
            buf[5] = keyIndex;
            // Length is stored as one byte, so lengths above 255 would wrap.
            buf[6] = (byte) data.length;

            int idx = 7;
            for (i = 0; i < data.length; i++) {
                buf[idx++] = data[i];
            }

            // E.g. 8 data bytes move idx from 7 to 15, so LEN_ID = 12, the checksum sits at 15 and
            // the frame is 16 bytes.
            buf[2] = (byte) (idx - 3);  // LEN_ID

            buf[idx] = lrcChecksum(buf, idx);
            this.enqueueCmd(buf, ++idx);
            this.sendNextCmd();
            ret = this.serial;
        } else {
            LogUtil.e("palmpay", "doEncryptDataCmd() param error. encType=" + encrtyptType);
        }
        return ret;
    }

    /**
     * A non-static inner class, so instances need an enclosing AtCmd, e.g. atCmd.new RecordFile().
     */
    public class RecordFile {
        public byte index;
        public byte length;
        public byte[] data;
    }

    /**
     * Requires cnt > 0 as a signed byte; recordFile needs at least cnt entries and each data array
     * at least length bytes. Each record is written as index, length, data.
     */
    public byte doUpdateRecordCmd(byte cnt, RecordFile[] recordFile) {
        byte[] buf = new byte[200];
        byte ret = 0;
        int i, j;

        if (cnt > 0) {
            buf[0] = 0x3D;//数据头
            buf[1] = nextSerial();
            buf[2] = (byte) 0x00;
            buf[3] = AT_UPDATE_RECORD;
            buf[4]= cnt;
            int idx = 5;
            for (i = 0; i < cnt; i++) {
                buf[idx++] = recordFile[i].index;
                buf[idx++] = recordFile[i].length;
                for (j = 0; j < recordFile[i].length; j++) {
                    buf[idx++] = recordFile[i].data[j];
                }
            }
            // E.g. one record of 4 bytes: idx = 5 + 2 + 4 = 11, LEN_ID = 8, checksum at 11,
            // 12-byte frame.
            buf[2] = (byte) (idx - 3);  // LEN_ID
            buf[idx] = lrcChecksum(buf, idx);

            this.enqueueCmd(buf, ++idx);
            this.sendNextCmd();
            ret = this.serial;

        } else {
            LogUtil.e("palmpay", "doUpdateRecordCmd() param error. count=" + cnt);
        }
        return ret;
    }


    /**
     * Both keys must be exactly 8 bytes; they are written back to back after the type byte.
     */
    public byte doUpdateTKeyCmd(byte[] exKey, byte[] wKey) {
        byte[] buf = new byte[200];
        int idx = 0, i = 0;

        if (exKey.length == 8 && wKey.length == 8) {
            buf[0] = 0x3D;//数据头
            buf[1] = nextSerial();
            buf[2] = (byte) 0x00;
            buf[3] = AT_UPDATE_TKEY;
            idx = 4;
            for (i = 0; i < exKey.length; i++) {
                buf[idx++] = exKey[i];
            }
            for (i = 0; i < wKey.length; i++) {
                buf[idx++] = wKey[i];
            }

            // 16 key bytes take idx from 4 to 20, so LEN_ID = 17 and the frame is 21 bytes.
            buf[2] = (byte) (idx - 3);  // LEN_ID
            buf[idx] = lrcChecksum(buf, idx);

            this.enqueueCmd(buf, ++idx);
            this.sendNextCmd();
            return this.serial;

        } else {
            LogUtil.e("palmpay", "doUpdateTKeyCmd() param error. ex.length=" + exKey.length + ", in.length=" + wKey.length);
        }
        // Reached only on a length mismatch; idx is still 0 there, so the method returns 0.
        return (byte) idx;
    }

    /**
     * samID must be exactly 8 bytes, otherwise the method logs and returns 0.
     */
    public byte doGenerateTKeyCmd(byte[] samID) {
        byte[] buf = new byte[200];
        int idx = 0, i = 0;

        if (samID.length == 8) {
            buf[0] = 0x3D;//数据头
            buf[1] = nextSerial();
            buf[2] = (byte) 0x00;
            buf[3] = AT_AUTH_TKEY;

            idx = 4;
            for (i = 0; i < samID.length; i++) {
                buf[idx++] = samID[i];
            }

            // idx ends at 12, so LEN_ID = 9 and the frame is 13 bytes.
            buf[2] = (byte) (idx - 3);  // LEN_ID
            buf[idx] = lrcChecksum(buf, idx);

            this.enqueueCmd(buf, ++idx);
            this.sendNextCmd();
            return this.serial;
        } else {
            LogUtil.e("palmpay", "doGenerateTKeyCmd() param error. psam.length=" + samID.length);
        }
        return (byte) idx;
    }

    /*
     * lc 为发给psam卡指令中,数据的长度. le 为期望收到psam卡回复指令中数据的长度.
     * 指令的 CLA,INS,P1,P2 和特定的psam卡有关. 不同功能的CLA,INS,P1,P2各有不同.
     */
    public byte doPsamCmd(
            byte cla,
            byte ins,
            byte p1,
            byte p2,
            byte lc,
            byte le,
            byte[] data) {
        // Nothing is validated: lc and le are copied as given, and data is appended whatever lc
        // says; data may hold at most 189 bytes to fit the buffer.
        byte[] buf = new byte[200];
        int idx = 0, i = 0;
        buf[0] = 0x3D;//数据头
        buf[1] = nextSerial();
        buf[2] = (byte) 0x00;
        buf[3] = AT_PSAM_CMD;
        buf[4] = cla;
        buf[5] = ins;
        buf[6] = p1;
        buf[7] = p2;
        buf[8] = lc;
        buf[9] = le;

        idx = 10;
        for (i = 0; i < data.length; i++) {
            buf[idx++] = data[i];
        }
        // E.g. 4 data bytes leave idx at 14, LEN_ID = 11, and a 15-byte frame.
        buf[2] = (byte) (idx - 3);  // LEN_ID
        buf[idx] = lrcChecksum(buf, idx);
        this.enqueueCmd(buf, ++idx);
        this.sendNextCmd();
        return this.serial;
    }


    /**
     * Synchronized so that the head it reads cannot change before the cancel frame is queued.
     */
    public synchronized byte cancelCmd() {
        byte[] buf = new byte[200];
        buf[0] = 0x3D;//数据头
        buf[1] = nextSerial();
        buf[2] = (byte) 0x00;
        buf[3] = AT_CANCEL_CMD;

        byte ret;
        // With an empty queue nothing is sent and 0 is returned, although nextSerial has already
        // advanced the serial.
        if (this.cmdList.size() == 0) {
            ret = 0x00;
        } else {
            byte[] item = (byte[]) this.cmdList.get(0);
            // The payload names the command to abort by its type and serial.
            buf[4] = item[3];
            buf[5] = item[1];
            buf[2] = 0x03;
            buf[6] = lrcChecksum(buf, 6);
            this.enqueueCmd(buf, 7);
            // sendNextCmd finds the cancel at index 1, drops the head and sends the cancel in its
            // place.
            this.sendNextCmd();

            ret = this.serial;
        }
        return ret;
    }

    /**
     * Queues a cancel frame without checking the queue; sendNextCmd still drops the head if this
     * cancel lands at index 1.
     */
    public byte cancelLastCmd() {
        byte[] buf = new byte[200];
        buf[0] = 0x3D;//数据头
        buf[1] = nextSerial();
        buf[2] = (byte) 0x00;
        buf[3] = AT_CANCEL_CMD;

        buf[4] = this.mLastCmd;
        buf[5] = this.mLastRef;
        buf[2] = 0x03;
        buf[6] = lrcChecksum(buf, 6);
        this.enqueueCmd(buf, 7);
        this.sendNextCmd();

        return this.serial;

    }

    /**
     * Six-byte power-off frame with one zero parameter byte.
     */
    public byte devicePowerOffCmd() {
        byte[] buf = new byte[200];
        buf[0] = 0x3D;
        buf[1] = nextSerial();
        buf[2] = (byte) 0x00;
        buf[3] = AT_POWER_OFF_CMD;

        buf[4] = 0x00;
        buf[2] = 0x02;
        buf[5] = lrcChecksum(buf, 5);
        this.enqueueCmd(buf, 6);
        this.sendNextCmd();
        return this.serial;
    }

    /**
     * useKek is sent unchanged as the single parameter byte.
     */
    public byte getRsaPublicKeyCmd(byte useKek) {
        byte[] buf = new byte[200];
        buf[0] = 0x3D;//数据头
        buf[1] = nextSerial();
        buf[2] = (byte) 0x00;
        buf[3] = AT_GET_RSA_KEY;
        buf[4] = useKek;

        buf[2] = 0x02;
        buf[5] = lrcChecksum(buf, 5);
        this.enqueueCmd(buf, 6);
        this.sendNextCmd();
        return this.serial;
    }


    /**
     * index.length entries, each one index byte followed by exactly 16 bytes of keys[i]. E.g. 2
     * keys give idx = 5 + 2 × 17 = 39, LEN_ID 36 and a 40-byte frame; at most 11 keys fit in 200
     * bytes.
     */
    public byte updateSystemKeyCmd(byte[] index, byte[][] keys) {
        byte[] buf = new byte[200];

        int idx = 0, i = 0, j = 0;
        buf[0] = 0x3D;//数据头
        buf[1] = nextSerial();
        buf[2] = (byte) 0x00;
        buf[3] = AT_UPDATE_SYSTEM_KEY;
        buf[4] = (byte) index.length;
        idx = 5;
        for (i = 0; i < index.length; i++) {
            buf[idx++] = index[i];
            for (j = 0; j < 16; j++) {
                buf[idx++] = keys[i][j];
            }
        }
        buf[2] = (byte) (idx - 3);  // LEN_ID
        buf[idx] = lrcChecksum(buf, idx);
        this.enqueueCmd(buf, ++idx);
        this.sendNextCmd();
        return this.serial;
    }

    /**
     * The ID is copied at any length with LEN_ID = length + 1; up to 195 bytes fit the buffer.
     */
    public byte setPoseeyIDCmd(byte[] poseeyID) {
        byte[] buf = new byte[200];
        int idx = 0;
        buf[0] = 0x3D;
        buf[1] = nextSerial();
        buf[2] = (byte) 0x00;
        buf[3] = AT_SET_POSEEY_ID_CMD;
        idx = 4;
        for (int i = 0; i < poseeyID.length; i++) {
            buf[idx++] = poseeyID[i];
        }
        buf[2] = (byte) (idx - 3);
        buf[idx] = lrcChecksum(buf, idx);
        this.enqueueCmd(buf, ++idx);
        this.sendNextCmd();
        return this.serial;
    }

    /**
     * Same six-byte layout as the PSAM status request, with one zero parameter byte.
     */
    public byte getPoseeyIDCmd() {
        byte[] buf = new byte[200];

        buf[0] = 0x3D;
        buf[1] = nextSerial();
        buf[2] = (byte) 0x00;
        buf[3] = AT_GET_POSEEY_ID_CMD;
        buf[4] = 0x00;
        buf[2] = 0x02;
        buf[5] = lrcChecksum(buf, 5);
        this.enqueueCmd(buf, 6);
        this.sendNextCmd();
        return this.serial;
    }


    /**
     * The serial field is left 0, but sendNextCmd overwrites it with the current serial when this
     * frame becomes the head.
     */
    public byte confirmRecvCmd() {
        byte[] buf = new byte[200];
        buf[0] = 0x3D;//数据头
        buf[1] = 0x00;
        buf[2] = 0X00;
        buf[3] = AT_CONFIRM_CMD;
        buf[4] = 0x00;
        buf[5] = 0x00;
        buf[2] = 0x03;
        buf[6] = lrcChecksum(buf, 6);
        this.enqueueCmd(buf, 7);
        this.sendNextCmd();
        return this.serial;
    }

    /**
     * Requeues a copy of a complete frame under a new serial and sends the head; when the queue
     * was just emptied, that head is this copy.
     */
    private byte resendCmd(byte[] cmd) {
        byte[] newCmd = new byte[cmd.length];
        System.arraycopy(cmd, 0, newCmd, 0, cmd.length);

        // The checksum is not recalculated here; sendNextCmd recomputes it for whichever frame is
        // at the head.
        newCmd[1] = nextSerial();	// 重新生成流水号
        this.enqueueCmd(newCmd, newCmd.length);
        this.sendNextCmd();

        return this.serial;
    }

    /**
     * Stores a trimmed copy of the first length bytes, so the caller's scratch buffer can be
     * discarded; a length of zero or less queues nothing.
     */
    private void enqueueCmd(byte[] cmd, int length) {
        synchronized (this) {
            if (length > 0) {
                byte[] newCmd = new byte[length];
                for (int i = 0; i < length; i++) {
                    newCmd[i] = cmd[i];
                }

                this.cmdList.add(newCmd);
            }
        }
    }

    /**
     * Sends the head once and starts the resend thread, or only writes it if it is a confirm
     * frame. Called after every enqueue and after each matched response.
     */
    private void sendNextCmd() {
        LogUtil.i("palmpay", "[before exec, cmdlist total=" + this.cmdList.size());
        synchronized (this) {
            // A cancel queued directly behind the head replaces it, so the device gets the cancel
            // rather than another copy of the aborted command.
            if (this.cmdList.size() > 1 && ((byte[]) this.cmdList.get(1))[3] == AT_CANCEL_CMD) {
                LogUtil.i("palmpay", "abort current cmd. cur cmd type:" + ((byte[]) this.cmdList.get(0))[3] + ", cur cmd serial:" + ((byte[]) this.cmdList.get(0))[1]);
                this.cmdList.remove(0);/* delete current cmd */
            }

            if (this.cmdList.size() > 0) {
                byte[] item = (byte[]) this.cmdList.get(0);
                // The head is stamped with the latest issued serial, not always its own, and its
                // checksum is recomputed, so the handler then expects this.serial + 1.
                item[1] = this.serial;
                item[item.length - 1] = lrcChecksum(item, item.length - 1);

                // clearResendTimer also sets resendRunning false, which makes a previous resend
                // loop leave on its next pass before the new one starts.
                this.clearResendTimer();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                // Confirm frames are written once, with no timer, and then every queued frame is
                // discarded.
                if (item[3] == AT_CONFIRM_CMD) {
                    this.audioIO.write((byte[]) this.cmdList.get(0), ((byte[]) this.cmdList.get(0)).length);

                    this.emptyAllCmd();
                    return;
                }

                // Besides scheduling ticks, this raises timeoutFlag at once, so the loop's first
                // pass writes the head immediately.
                this.startRecvConfrimTimer();

                this.resendRunning = true;
                this.waitingConfirm = true;
                // Clears the confirm status so that only a confirmation that follows this send can
                // end the loop.
                this.audioIO.audcom_clearconfirmstatus();

                final AtCmd atCmd = this;
                new Thread() {
                    @Override
                    public final void run() {
                        // Polls the flags without waiting; it acts only when a timer tick has
                        // raised timeoutFlag.
                        while (true) {
                            if (atCmd.timeoutFlag) {
                                atCmd.timeoutFlag = false;

                                if (atCmd.cmdList.size() <= 0) {
                                    atCmd.clearResendTimer();
                                    return;
                                }

                                // waitingConfirm is true only on the first pass, so that pass
                                // always writes rather than taking the confirm status as done.
                                if (atCmd.audioIO.audcom_confirmstatus() && !atCmd.waitingConfirm) {
                                    LogUtil.w("palmpay", "===mIO.audcom_confirmstatus() = true");
                                    atCmd.audioIO.getAudioTrack().flush();
                                    atCmd.audioIO.getAudioTrack().stop();
                                    atCmd.clearResendTimer();
                                    break;
                                } else {
                                    LogUtil.w("palmpay", "===resend timer send data ");
                                    try {
                                        atCmd.audioIO.write((byte[]) atCmd.cmdList.get(0), ((byte[]) atCmd.cmdList.get(0)).length);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // After the first pass, later ticks may treat a confirm status as the
                            // end of resending.
                            atCmd.waitingConfirm = false;
                            if (!atCmd.resendRunning) {
                                break;
                            }
                        }
                    }
                }.start();

                LogUtil.i("palmpay", "Send a command.");
            } else {
                LogUtil.i("palmpay", "No command in list to send.");
            }
        }

        LogUtil.i("palmpay", "[after exec, cmdlist total=" + this.cmdList.size());
    }

    /**
     * success is true only for status 0x00; data is the payload or null, serial is the response's
     * serial, orig is the whole received frame.
     */
    public interface OnRspListener {
        void onRsp(boolean success, byte cmdType, byte[] data, byte serial, byte[] orig);
    }

    /**
     * Replaces any earlier listener; with null, matched responses still pop the head and start the
     * next command.
     */
    public void setOnRspListener(OnRspListener rspListener) {
        this.rspListener = rspListener;
    }

    /**
     * Leaves the timer running; the resend thread clears it and returns when its next tick finds
     * the queue empty.
     */
    public void emptyAllCmd() {
        synchronized (this) {
            while (this.cmdList.size() > 0) {
                this.cmdList.remove(0);
            }
        }
    }

    // synchronized: the resend thread and a close on the main thread both clear the timer
    protected synchronized void clearResendTimer() {
        if (this.confirmTimerTask != null) {
            this.confirmTimerTask.cancel();
            this.confirmTimerTask = null;
        }
        if (this.confirmTimer != null) {
            this.confirmTimer.cancel();
            this.confirmTimer.purge();
            this.confirmTimer = null;
        }
        // Lowering both flags ends the resend loop at its next check and stops stale ticks from
        // triggering a write.
        this.timeoutFlag = false;
        this.resendRunning = false;
    }

    /**
     * Period by head type: MSR begin 450 ms, AT_DES 700 ms, any other 500 ms. E.g. an MSR head is
     * written at once, then again at 450 ms and 900 ms while no confirmation arrives.
     */
    protected void startRecvConfrimTimer() {
        if (this.cmdList.size() > 0) {
            if (((byte[]) this.cmdList.get(0))[3] == AT_MSR_BEGIN) {
                this.sendRequestGap = 450;
            } else if (((byte[]) this.cmdList.get(0))[3] == AT_DES) {
                this.sendRequestGap = 700;
            } else {
                this.sendRequestGap = 500;
            }
        }

        this.timeoutFlag = true;
        this.confirmTimer = new Timer();
        final AtCmd atCmd = this;
        this.confirmTimerTask = new TimerTask() {
            @Override
            public final void run() {
                atCmd.timeoutFlag = true;
            }
        };
        // Fixed-delay repeating schedule; each tick only raises timeoutFlag, and the resend thread
        // does the writing.
        this.confirmTimer.schedule(this.confirmTimerTask, this.sendRequestGap, this.sendRequestGap);
    }

    /**
     * Created by startRecvConfrimTimer and released by clearResendTimer.
     */
    private Timer confirmTimer = null;
    private TimerTask confirmTimerTask = null;

    /**
     * True from sendNextCmd until the resend loop finishes its first pass.
     */
    private volatile boolean waitingConfirm = false;

    /**
     * Drops the head without touching the resend timer or sending the next command.
     */
    public synchronized void removeFirstCmd() {
        if (this.cmdList.size() > 0) {
            this.cmdList.remove(0);
        }
    }

    /**
     * Stops resending first, then discards every queued frame.
     */
    public void release() {
        this.clearResendTimer();
        this.emptyAllCmd();
    }

    public AudioIO getAudioIO() {
        return this.audioIO;
    }

    /**
     * startRecvConfrimTimer replaces this value with 450, 700 or 500 whenever the queue is
     * non-empty.
     */
    public void setSendRequestGap(int sendRequestGap) {
        this.sendRequestGap = sendRequestGap;
    }
}

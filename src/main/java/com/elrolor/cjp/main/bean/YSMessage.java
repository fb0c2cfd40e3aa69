package com.elrolor.cjp.main.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "ys_message")
public class YSMessage {

    /**
     * Primary key of the table, generated on save so each copied message keeps its own row.
     */
    @Column(name = "id", isId = true, autoGen = true)
    public int id;
    @Column(name = "body")
    public String body;
    @Column(name = "event_type")
    public String eventType;
    @Column(name = "conv_type")
    public String convType;
    @Column(name = "from_account")
    public String fromAccount;
    @Column(name = "to")
    public String to;
    @Column(name = "from_client_type")
    public String fromClientType;
    @Column(name = "from_nick")
    public String fromNick;
    @Column(name = "from_device_id")
    public String fromDeviceId;
    @Column(name = "msgid_server")
    public String msgidServer;
    @Column(name = "msgid_client")
    public String msgidClient;
    @Column(name = "msg_timestamp")
    public String msgTimestamp;
    @Column(name = "msg_type")
    public String msgType;
    @Column(name = "resend_flag")
    public String resendFlag;
}

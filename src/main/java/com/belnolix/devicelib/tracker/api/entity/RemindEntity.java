package com.belnolix.devicelib.tracker.api.entity;

/**
 * Remind提醒的相关信息条目
 */
public class RemindEntity {

    /**
     * These are the switch values for every reminder field: 1 is on and 2 is off. Missed calls and
     * SMS start on, and every other app starts off. No setter checks the value, so anything other
     * than 1 or 2 is stored as given.
     */
    public static final int STATE_OPEN = 1;
    public static final int STATE_CLOSE = 2;

    /**
     * 未接电话
     */
    private int missedCall = 1;
    /**
     * 短信
     */
    private int shortMessage = 1;
    /**
     * FaceBook
     */
    private int faceBook = 2;
    /**
     * Mail
     */
    private int mail = 2;
    /**
     * QQ
     */
    private int qq = 2;
    /**
     * whatsAPP
     */
    private int whatsAPP = 2;
    /**
     * Skype
     */
    private int skype = 2;
    /**
     * WeChat
     */
    private int weChat = 2;
    /**
     * Others
     */
    private int others = 2;
    
    /**
     * Starts true, and only setUpload changes it.
     */
    private boolean isUpload = true;
    
    public boolean isUpload() {
		return isUpload;
	}

	public void setUpload(boolean isUpload) {
		this.isUpload = isUpload;
	}

    /**
     * faceBook获取信息状态
     * @return faceBook
     */
    public int getFaceBook() {
        return faceBook;
    }

    /**
     * 设置FaceBook状态，1为开，2为关
     * @param faceBook faceBook
     */
    public void setFaceBook(int faceBook) {
        this.faceBook = faceBook;
    }

    /**
     * 获取MissedCall消息状态
     * @return MissedCall
     */
    public int getMissedCall() {
        return missedCall;
    }

    /**
     * 设置未接电话状态，1为开，2为关
     * @param missedCall missedCall
     */
    public void setMissedCall(int missedCall) {
        this.missedCall = missedCall;
    }

    /**
     * 获取短信状态
     * @return ShortMessage
     */
    public int getShortMessage() {
        return shortMessage;
    }

    /**
     * 设置短信状态，1为开，2为关
     * @param shortMessage ShortMessage
     */
    public void setShortMessage(int shortMessage) {
        this.shortMessage = shortMessage;
    }

    /**
     * 获取Mail状态
     * @return Mail
     */
    public int getMail() {
        return mail;
    }

    /**
     * 设置Mail状态，1为开，2为关
     * @param mail Mail
     */
    public void setMail(int mail) {
        this.mail = mail;
    }

    /**
     * 获取qq状态
     * @return qq
     */
    public int getQq() {
        return qq;
    }

    /**
     * 设置qq状态，1为开，2为关
     * @param qq qq
     */
    public void setQq(int qq) {
        this.qq = qq;
    }

    /**
     * 获取WhatsAPP状态
     * @return WhatsAPP
     */
    public int getWhatsAPP() {
        return whatsAPP;
    }

    /**
     * 设置WhatsAPP状态，1为开，2为关
     * @param whatsAPP WhatsAPP
     */
    public void setWhatsAPP(int whatsAPP) {
        this.whatsAPP = whatsAPP;
    }

    /**
     * 获取Skype状态
     * @return Skype
     */
    public int getSkype() {
        return skype;
    }

    /**
     * 设置Skype状态，1为开，2为关
     * @param skype Skype
     */
    public void setSkype(int skype) {
        this.skype = skype;
    }

    /**
     * 获取WeChat状态
     * @return WeChat
     */
    public int getWeChat() {
        return weChat;
    }

    /**
     * 设置WeChat状态，1为开，2为关
     * @param weChat WeChat
     */
    public void setWeChat(int weChat) {
        this.weChat = weChat;
    }

    /**
     * 获取Others状态
     * @return Others
     */
    public int getOthers() {
        return others;
    }

    /**
     * 设置Others状态，1为开，2为关
     * @param others Others
     */
    public void setOthers(int others) {
        this.others = others;
    }
}

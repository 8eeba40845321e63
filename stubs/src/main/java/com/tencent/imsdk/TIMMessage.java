// Stand-in for the Tencent IM SDK 4.x (com.tencent.imsdk): one message, kept in this process.
package com.tencent.imsdk;

/**
 * Each message here holds exactly one kind of content, fixed by its factory method; the SDK builds
 * a message with new TIMMessage() and addElement, and a message may carry several elements.
 */
public class TIMMessage {
    public static final int ELEM_TEXT = 0;
    public static final int ELEM_IMAGE = 1;
    public static final int ELEM_VIDEO = 2;

    private final int elemType;
    private final String text;
    private final String path;
    private final String snapshotPath;
    private final long duration;
    private String sender;
    private boolean self;
    private long timestamp;
    private TIMConversation conversation;

    private TIMMessage(int elemType, String text, String path, String snapshotPath, long duration) {
        this.elemType = elemType;
        this.text = text;
        this.path = path;
        this.snapshotPath = snapshotPath;
        this.duration = duration;
    }

    public static TIMMessage text(String text) {
        return new TIMMessage(ELEM_TEXT, text, null, null, 0);
    }

    public static TIMMessage image(String path) {
        // The image file itself also serves as the snapshot; the SDK's image element carries
        // separate thumbnail, large and original images instead.
        return new TIMMessage(ELEM_IMAGE, null, path, path, 0);
    }

    public static TIMMessage video(String snapshotPath, String videoPath, long durationMs) {
        return new TIMMessage(ELEM_VIDEO, null, videoPath, snapshotPath, durationMs);
    }

    public int getElemType() {
        return elemType;
    }

    public String getText() {
        return text;
    }

    public String getPath() {
        return path;
    }

    public String getSnapshotPath() {
        return snapshotPath;
    }

    public long getDuration() {
        return duration;
    }

    public String getSender() {
        return sender;
    }

    public boolean isSelf() {
        return self;
    }

    /** Seconds since the epoch, as the SDK gives it. */
    public long timestamp() {
        return timestamp;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /** Removes this message from its conversation's local store. */
    public boolean remove() {
        if (conversation == null) {
            return false;
        }
        boolean removed = conversation.removeMessage(this);
        if (removed) {
            TIMManager.getInstance().notifyRefresh();
        }
        return removed;
    }

    /** The same content as a new message, for the other side of a conversation. */
    TIMMessage copy() {
        return new TIMMessage(elemType, text, path, snapshotPath, duration);
    }

    void stamp(TIMConversation conversation, String sender, boolean self) {
        this.conversation = conversation;
        this.sender = sender;
        this.self = self;
        this.timestamp = System.currentTimeMillis() / 1000;
    }
}

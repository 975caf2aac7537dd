/* Stand-in for the JPush SDK's JPushMessage: the result of an alias or tag call, handed to the
 * app's JPushMessageReceiver. Filled by the JPushInterface stand-in (no push server here). */
package cn.jpush.android.api;

import java.util.Set;

public class JPushMessage {

    private final int sequence;
    private final int errorCode;
    private final String alias;
    private final Set<String> tags;
    private final String checkTag;
    private final boolean tagCheckStateResult;

    JPushMessage(int sequence, int errorCode, String alias, Set<String> tags, String checkTag,
            boolean tagCheckStateResult) {
        this.sequence = sequence;
        this.errorCode = errorCode;
        this.alias = alias;
        this.tags = tags;
        this.checkTag = checkTag;
        this.tagCheckStateResult = tagCheckStateResult;
    }

    /** The sequence number the app passed with the call. */
    public int getSequence() {
        return sequence;
    }

    /** 0 on success. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getAlias() {
        return alias;
    }

    public Set<String> getTags() {
        return tags;
    }

    /** The tag asked about by checkTagBindState. */
    public String getCheckTag() {
        return checkTag;
    }

    /** Whether the tag asked about by checkTagBindState is set. */
    public boolean getTagCheckStateResult() {
        return tagCheckStateResult;
    }

    @Override
    public String toString() {
        return "JPushMessage{sequence=" + sequence + ", errorCode=" + errorCode + ", alias=" + alias
                + ", tags=" + tags + ", checkTag=" + checkTag + ", tagCheckStateResult="
                + tagCheckStateResult + "}";
    }
}

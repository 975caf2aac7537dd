package com.cyvetix.cultour.utils;

/**
 * JPush tag/alias requests. action 2 sets the alias, action 3 deletes it; PushTagAliasManager
 * carries them out.
 */
public class PushTagAlias {

    public static final int ACTION_SET = 2;
    public static final int ACTION_DELETE = 3;

    public static class TagAliasBean {
        public int action;
        public String alias;
        public boolean isAliasAction;
        public boolean isAlias;

        public boolean aliasRequest() {
            return isAliasAction || isAlias;
        }

        @Override
        public String toString() {
            return "TagAliasBean{action=" + action + ", alias=" + alias + ", isAlias=" + aliasRequest() + "}";
        }
    }
}

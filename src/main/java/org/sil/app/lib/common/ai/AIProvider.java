package org.sil.app.lib.common.ai;

/** SKELETON: a later issue fills this. */
public class AIProvider {
    public boolean hasAssistantId() {
        return false;
    }
}

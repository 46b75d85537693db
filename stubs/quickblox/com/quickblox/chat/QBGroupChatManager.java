// Stand-in for the QuickBlox Android SDK 2.x, written from this app's calls: dialog deletion.
package com.quickblox.chat;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.server.BaseService;

public class QBGroupChatManager {
    QBGroupChatManager() {
    }

    /** Removes the dialog from the session user's list (the other occupants keep it). */
    public void deleteDialog(String dialogId, QBEntityCallback<Void> cb) {
        Integer me = BaseService.sessionUserId();
        QBChatService.Dialog d = QBChatService.find(dialogId);
        if (me == null || d == null || !d.occupants.contains(me)) {
            BaseService.error(cb, me == null ? "Token is required" : "Not found");
            return;
        }
        d.hidden.add(me);
        BaseService.success(cb);
    }
}

// Stand-in for the QuickBlox Android SDK 2.x, written from this app's calls: private dialogs and chats;
// a message sent in-process reaches the recipient's chats kept here.
package com.quickblox.chat;

import com.quickblox.chat.listeners.QBMessageListener;
import com.quickblox.chat.listeners.QBPrivateChatManagerListener;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.server.BaseService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QBPrivateChatManager {
    /** Every open private chat of the process, whatever user owns it. */
    private static final List<QBPrivateChat> CHATS = new CopyOnWriteArrayList<QBPrivateChat>();
    final QBChatService service;
    private final List<QBPrivateChatManagerListener> listeners = new CopyOnWriteArrayList<QBPrivateChatManagerListener>();

    QBPrivateChatManager(QBChatService service) {
        this.service = service;
    }

    /** The session user's private dialog with the opponent; an existing one is returned again. */
    public void createDialog(int opponentId, QBEntityCallback<QBDialog> cb) {
        Integer me = BaseService.sessionUserId();
        if (me == null) {
            BaseService.error(cb, "Token is required");
            return;
        }
        QBChatService.Dialog d = QBChatService.privateDialog(me, opponentId);
        d.hidden.remove(me);
        BaseService.success(cb, QBChatService.view(d, me));
    }

    public QBPrivateChat getChat(Integer opponentId) {
        for (QBPrivateChat c : CHATS) {
            if (c.manager == this && c.owner != null && c.owner.equals(service.user)
                    && c.getParticipant().equals(opponentId)) return c;
        }
        return null;
    }

    public QBPrivateChat createChat(Integer opponentId, QBMessageListener<QBPrivateChat> listener) {
        return open(service.user, opponentId, listener, true);
    }

    public void addPrivateChatManagerListener(QBPrivateChatManagerListener listener) {
        listeners.add(listener);
    }

    public void removePrivateChatManagerListener(QBPrivateChatManagerListener listener) {
        listeners.remove(listener);
    }

    private QBPrivateChat open(Integer owner, Integer opponentId, QBMessageListener<QBPrivateChat> listener,
                               boolean createdLocally) {
        QBPrivateChat chat = new QBPrivateChat(this, owner, opponentId);
        if (listener != null) chat.addMessageListener(listener);
        CHATS.add(chat);
        for (QBPrivateChatManagerListener l : listeners) l.chatCreated(chat, createdLocally);
        return chat;
    }

    void close() {
        for (QBPrivateChat c : CHATS) {
            if (c.manager == this) CHATS.remove(c);
        }
    }

    /** Hands a sent message to the recipient's chats with the sender (opening one if the recipient is logged in here). */
    static void deliver(QBChatMessage m) {
        boolean received = false;
        for (QBPrivateChat c : CHATS) {
            if (m.getRecipientId().equals(c.owner) && m.getSenderId().equals(c.getParticipant())) {
                c.receive(m);
                received = true;
            }
        }
        QBChatService s = QBChatService.getInstance();
        if (!received && s != null && m.getRecipientId().equals(s.user)) {
            s.getPrivateChatManager().open(s.user, m.getSenderId(), null, false).receive(m);
        }
    }
}

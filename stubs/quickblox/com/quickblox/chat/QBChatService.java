// Stand-in for the QuickBlox Android SDK 2.x, written from this app's calls: chat login state and the
// in-memory dialogs with their message history (static, for the process).
package com.quickblox.chat;

import android.content.Context;

import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.core.server.BaseService;
import com.quickblox.users.model.QBUser;

import org.jivesoftware.smack.SmackException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QBChatService {
    private static QBChatService instance;
    private static final List<Dialog> DIALOGS = new ArrayList<Dialog>();
    /** The chat user of this connection, null when logged out. */
    Integer user;
    int presenceInterval;
    private QBPrivateChatManager privateChatManager;
    private QBGroupChatManager groupChatManager;

    /**
     * Does nothing in this stub, unlike the SDK, where it turns on chat debug logging.
     */
    public static void setDebugEnabled(boolean enabled) {
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new QBChatService();
        }
    }

    public static QBChatService getInstance() {
        return instance;
    }

    /** The password is the account's password or, for any account, one of its session tokens. */
    public void login(QBUser u, QBEntityCallback<Void> cb) {
        // Checks only the in-memory accounts and opens no chat connection in this stub, unlike the
        // SDK, which logs in to the XMPP chat server.
        QBUser stored = u.getId() == null ? null : BaseService.USERS.get(u.getId());
        if (stored == null || u.getPassword() == null || !(u.getPassword().equals(stored.getPassword())
                || BaseService.isSessionToken(stored.getId(), u.getPassword()))) {
            BaseService.error(cb, "Unauthorized");
            return;
        }
        user = stored.getId();
        BaseService.success(cb);
    }

    public void startAutoSendPresence(int seconds) throws SmackException.NotLoggedInException {
        // Only records the interval in this stub; no presence is ever sent, unlike the SDK, which
        // sends presence at that period.
        if (user == null) {
            throw new SmackException.NotLoggedInException();
        }
        presenceInterval = seconds;
    }

    public void logout(QBEntityCallback<Void> cb) {
        user = null;
        BaseService.success(cb);
    }

    public void destroy() {
        user = null;
        if (privateChatManager != null) {
            privateChatManager.close();
        }
        if (instance == this) {
            instance = null;
        }
    }

    public QBPrivateChatManager getPrivateChatManager() {
        if (privateChatManager == null) {
            privateChatManager = new QBPrivateChatManager(this);
        }
        return privateChatManager;
    }

    public QBGroupChatManager getGroupChatManager() {
        if (groupChatManager == null) {
            groupChatManager = new QBGroupChatManager();
        }
        return groupChatManager;
    }

    /** The session user's dialogs, latest message first, with that user's unread counts. */
    public static void getChatDialogs(QBDialogType type, QBRequestGetBuilder builder,
                                      QBEntityCallback<ArrayList<QBDialog>> cb) {
        // The type argument and every builder setting except the page limit are ignored in this
        // stub, whereas the SDK passes them to the server as request parameters.
        Integer me = BaseService.sessionUserId();
        if (me == null) {
            BaseService.error(cb, "Token is required");
            return;
        }
        List<Dialog> mine = new ArrayList<Dialog>();
        for (int i = DIALOGS.size() - 1; i >= 0; i--) {
            Dialog d = DIALOGS.get(i);
            if (d.occupants.contains(me) && !d.hidden.contains(me)) mine.add(d);
        }
        Collections.sort(mine, new Comparator<Dialog>() {
            public int compare(Dialog a, Dialog b) {
                return Long.compare(b.lastDate, a.lastDate);
            }
        });
        ArrayList<QBDialog> result = new ArrayList<QBDialog>();
        for (Dialog d : mine.subList(0, Math.min(mine.size(), builder.getPagesLimit()))) {
            result.add(view(d, me));
        }
        BaseService.success(cb, result);
    }

    /** A dialog's saved messages (oldest first, or newest first for sortDesc("date_sent")); marks them read. */
    public static void getDialogMessages(QBDialog dialog, QBRequestGetBuilder builder,
                                         QBEntityCallback<ArrayList<QBChatMessage>> cb) {
        Integer me = BaseService.sessionUserId();
        Dialog d = find(dialog.getDialogId());
        if (me == null || d == null || !d.occupants.contains(me)) {
            BaseService.error(cb, me == null ? "Token is required" : "Not found");
            return;
        }
        List<QBChatMessage> all = new ArrayList<QBChatMessage>(d.messages);
        Collections.sort(all, new Comparator<QBChatMessage>() {
            public int compare(QBChatMessage a, QBChatMessage b) {
                return Long.compare(a.getDateSent(), b.getDateSent());
            }
        });
        // Only sortDesc on date_sent and the page limit are honoured here; other builder settings
        // are ignored, unlike the SDK.
        if ("date_sent".equals(builder.getSortDesc())) Collections.reverse(all);
        ArrayList<QBChatMessage> result = new ArrayList<QBChatMessage>();
        for (QBChatMessage m : all.subList(0, Math.min(all.size(), builder.getPagesLimit()))) {
            result.add(copy(m));
        }
        d.unread.put(me, 0);
        BaseService.success(cb, result);
    }

    static Dialog find(String id) {
        for (Dialog d : DIALOGS) {
            if (d.id.equals(id)) return d;
        }
        return null;
    }

    /** The private dialog of the two users, created when there is none. */
    static Dialog privateDialog(int a, int b) {
        for (Dialog d : DIALOGS) {
            if (d.occupants.size() == 2 && d.occupants.contains(a) && d.occupants.contains(b)) return d;
        }
        Dialog d = new Dialog();
        d.id = String.format("%024x", BaseService.nextId());
        d.occupants.add(a);
        d.occupants.add(b);
        DIALOGS.add(d);
        return d;
    }

    static QBDialog view(Dialog d, int me) {
        QBDialog v = new QBDialog();
        v.setDialogId(d.id);
        v.setOccupantsIds(new ArrayList<Integer>(d.occupants));
        v.setType(QBDialogType.PRIVATE);
        v.setLastMessage(d.lastMessage);
        v.setLastMessageDateSent(d.lastDate);
        Integer unread = d.unread.get(me);
        v.setUnreadMessageCount(unread == null ? 0 : unread);
        return v;
    }

    /** Saves a sent message in the history of the sender and recipient's private dialog. */
    static void save(QBChatMessage m) {
        Dialog d = privateDialog(m.getSenderId(), m.getRecipientId());
        m.setDialogId(d.id);
        d.messages.add(copy(m));
        d.lastMessage = m.getBody();
        d.lastDate = m.getDateSent();
        Integer unread = d.unread.get(m.getRecipientId());
        d.unread.put(m.getRecipientId(), unread == null ? 1 : unread + 1);
        d.hidden.clear();
    }

    static QBChatMessage copy(QBChatMessage m) {
        QBChatMessage c = new QBChatMessage();
        c.setBody(m.getBody());
        c.setDialogId(m.getDialogId());
        c.setSenderId(m.getSenderId());
        c.setRecipientId(m.getRecipientId());
        c.setDateSent(m.getDateSent());
        c.getProperties().putAll(m.getProperties());
        for (com.quickblox.chat.model.QBAttachment a : m.getAttachments()) c.addAttachment(a);
        return c;
    }

    static class Dialog {
        String id;
        final ArrayList<Integer> occupants = new ArrayList<Integer>();
        String lastMessage;
        long lastDate;
        final Map<Integer, Integer> unread = new HashMap<Integer, Integer>();
        /** Users who deleted the dialog; it shows again for them with the next message. */
        final Set<Integer> hidden = new HashSet<Integer>();
        final List<QBChatMessage> messages = new ArrayList<QBChatMessage>();
    }
}

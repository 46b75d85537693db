package com.briletia.Helper;

import com.briletia.Fragment.ChatDetailFragment;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBPrivateChat;
import com.quickblox.chat.QBPrivateChatManager;
import com.quickblox.chat.listeners.QBMessageListenerImpl;
import com.quickblox.chat.listeners.QBPrivateChatManagerListener;
import com.quickblox.chat.model.QBChatMessage;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

/**
 * One-to-one chat with one opponent: sends through the QuickBlox private chat and shows the
 * opponent's messages in ChatDetailFragment.
 */
public class PrivateChatManagerImpl extends QBMessageListenerImpl<QBPrivateChat>
        implements ChatManager, QBPrivateChatManagerListener {

    // ChatDetailFragment never calls release, so a new chat screen releases the previous one;
    // otherwise each incoming message would be shown once per chat screen opened.
    private static PrivateChatManagerImpl current;

    /**
     * This is an Integer compared with equals, since == on boxed values above 127 can compare
     * references.
     */
    private final Integer opponentId;
    private final QBPrivateChatManager privateChatManager;
    private QBPrivateChat privateChat;

    public PrivateChatManagerImpl(ChatDetailFragment fragment, Integer opponentId) {
        // The previous screen's listeners are removed before this one registers, so each message
        // is shown once.
        if (current != null) {
            current.release();
        }
        current = this;
        this.opponentId = opponentId;
        privateChatManager = QBChatService.getInstance().getPrivateChatManager();
        // The manager listener lets chatCreated see chats that the opponent opens.
        privateChatManager.addPrivateChatManagerListener(this);
        // An existing chat with this opponent is reused. createChat registers this as its message
        // listener.
        privateChat = privateChatManager.getChat(opponentId);
        if (privateChat == null) {
            privateChat = privateChatManager.createChat(opponentId, this);
        } else {
            privateChat.addMessageListener(this);
        }
    }

    @Override
    public void sendMessage(QBChatMessage chatMessage) throws XMPPException, SmackException.NotConnectedException {
        // This throws when the chat service is not connected, and the caller handles it.
        privateChat.sendMessage(chatMessage);
    }

    @Override
    public void release() {
        // The listener is removed from privateChat as it is now, which may be a chat swapped in by
        // chatCreated.
        privateChat.removeMessageListener(this);
        privateChatManager.removePrivateChatManagerListener(this);
    }

    /**
     * A chat the opponent opened from the other side takes the place of this one.
     */
    @Override
    public void chatCreated(QBPrivateChat incomingPrivateChat, boolean createdLocally) {
        // Chats created here are skipped, since this class made them.
        if (!createdLocally && opponentId.equals(incomingPrivateChat.getParticipant())) {
            // The listener is detached from the old chat first, so a message is never delivered
            // through both.
            privateChat.removeMessageListener(this);
            privateChat = incomingPrivateChat;
            privateChat.addMessageListener(this);
        }
    }

    // showMessage posts its list refresh to the UI thread itself.
    @Override
    public void processMessage(QBPrivateChat chat, QBChatMessage message) {
        ChatDetailFragment.showMessage(message);
    }
}

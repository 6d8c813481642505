/*
 * Narrows the base chat contract for group chats; only the Presenter adds a method,
 * getCurMemberNum, returning a long.
 */
package com.syvero.toon.message.chat.contract;

public interface ChatGroupContract {

	interface GroupChatView extends ChatBaseContract.View{
	}

	interface GroupChatPresenter extends ChatBaseContract.Presenter{
		long getCurMemberNum();
	}

	interface GroupChatModel extends ChatBaseContract.Model{

	}
}

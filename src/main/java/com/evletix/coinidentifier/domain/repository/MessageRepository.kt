package com.evletix.coinidentifier.domain.repository

import androidx.lifecycle.LiveData
import com.evletix.coinidentifier.data.local.dao.MessageDao
import com.evletix.coinidentifier.domain.model.chat.Message
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The chat bot's messages, by thread; the writes run on the IO dispatcher. */
@Singleton
class MessageRepository @Inject constructor(
    private val messageDao: MessageDao
) {
    fun getMessages(threadId: Long): LiveData<List<Message>> = messageDao.getMessages(threadId)

    /** Returns the new message's id. */
    suspend fun createMessage(message: Message): Long = withContext(Dispatchers.IO) {
        messageDao.insertMessage(message)
    }

    /** Overwrites the stored message with the same id. */
    suspend fun updateStatusMessage(message: Message) = withContext(Dispatchers.IO) {
        messageDao.updateMessage(message)
    }

    suspend fun deleteMessage(id: Long) = withContext(Dispatchers.IO) {
        messageDao.deleteMessage(id)
    }

    suspend fun deleteAllMessage(threadId: Long) = withContext(Dispatchers.IO) {
        messageDao.deleteAllMessage(threadId)
    }
}

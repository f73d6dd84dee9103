/*
 * Runs a chat screen where the user asks coin questions and gets answers from a chat-completion
 * API. On create it clears message thread 0, then observes that thread into the adapter and stores
 * a greeting. Each send writes the user's message and a loading placeholder, then builds a request
 * from two in-memory histories. The placeholder is replaced by the reply, or deleted on failure.
 * The sending flag, through setSending and the text watcher, drives the send button's alpha and
 * enabled state. Window insets animate the bottom bar's margin so it follows the keyboard, and
 * thread 0 is cleared again on destroy.
 */
package com.evletix.coinidentifier.feature.chatbot

import com.evletix.coinidentifier.common.adapter.MessageAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import com.evletix.coinidentifier.databinding.ActivityChatBotBinding
import com.evletix.coinidentifier.domain.model.chat.ChatBotBody
import com.evletix.coinidentifier.domain.model.chat.ChatBotResponse
import com.evletix.coinidentifier.domain.model.chat.Message
import com.evletix.coinidentifier.domain.model.chat.MessageChatBot
import com.evletix.coinidentifier.domain.model.chat.Status
import com.evletix.coinidentifier.common.config.AppConfig
import com.evletix.coinidentifier.navigation.startIAP
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.evletix.coinidentifier.data.api.IdentifyApi
import com.evletix.coinidentifier.domain.repository.MessageRepository
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.common.util.afterTextChanged
import com.evletix.coinidentifier.common.util.animFloat
import com.evletix.coinidentifier.common.util.autoScrollToStart
import com.evletix.coinidentifier.common.util.clickWithAnimationDebounce
import com.evletix.coinidentifier.utils.getColorCompat
import com.evletix.coinidentifier.utils.hideKeyboard
import com.evletix.coinidentifier.common.util.isNetworkAvailable
import com.evletix.coinidentifier.util.makeToast
import com.evletix.coinidentifier.common.util.navigationBarHeight
import com.evletix.coinidentifier.utils.setStatusColor
import com.evletix.coinidentifier.common.utils.tryOrNull

class ChatBotActivity :
    Hilt_ChatBotActivity<ActivityChatBotBinding>(ActivityChatBotBinding::inflate) {

    @Inject
    lateinit var messageAdapter: MessageAdapter

    @Inject
    lateinit var apiImpl: IdentifyApi
    /**
     * True from the moment a question is sent until setSending(false) runs after the reply or the
     * error. The text watcher reads it so typing cannot brighten the send button while a request
     * is running.
     */
    private var sending: Boolean = false
    /**
     * Starts with one prompt under the assistant role, so in the interleaving it comes first and
     * pairs with the first question. Each successful reply is appended.
     */
    private val assistantMessages: MutableList<MessageChatBot> by lazy {
        mutableListOf(
            MessageChatBot(
                "assistant",
                "You are an expert on coins around the world. You are a very knowledgeable person, you always explain and describe details accurately."
            )
        )
    }

    /**
     * Holds the user's questions in send order. Outside a request, assistantMessages holds exactly
     * one more entry than this list.
     */
    private val userMessages = mutableListOf<MessageChatBot>()

    @Inject
    lateinit var messageRepository: MessageRepository

    @Inject
    lateinit var configApp: AppConfig

    /**
     * The observer hands the adapter a fresh ArrayList copy on every change to thread 0, so stored
     * messages appear without manual refresh. The greeting is stored as a non-user message with
     * SUCCESS status.
     */
    private fun initData() {
        messageRepository.getMessages(0L)
            .observe(this@ChatBotActivity) { messages ->
                messageAdapter.setData(ArrayList(messages))
            }
        val message = Message().apply {
            threadId = 0L
            status = Status.SUCCESS.ordinal
            body = "Hey! I'm Coe, your coin expert. Aks me anything!"
            isMe = false
        }
        lifecycleScope.launch {
            messageRepository.createMessage(message)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setStatusColor(getColorCompat(R.color.white), true)
        setupRecyclerView()
        setupListeners()
        setupKeyboardInsets()
        // The thread is cleared before the observer and greeting are set up, so the list starts
        // with only the greeting after the 500 ms pause. The input is also emptied.
        lifecycleScope.launch {
            messageRepository.deleteAllMessage(0L)
            delay(500)
            initData()
            binding.tvMessage.text = null
        }
    }

    /**
     * Any failure while sizing the navigation bar spacer is swallowed by tryOrNull. Every inset
     * pass on the decor view goes to onImeInsetsChanged.
     */
    private fun setupKeyboardInsets() {
        tryOrNull {
            binding.viewHeightNavigationBar.apply {
                updateLayoutParams {
                    height = this@ChatBotActivity.navigationBarHeight
                }
            }
        }
        ViewCompat.setOnApplyWindowInsetsListener(
            window.decorView
        ) { v: View, insets: WindowInsetsCompat ->
            onImeInsetsChanged(
                this,
                v,
                insets
            )
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupListeners() {
        with(binding) {
            // When the user has not upgraded and prefs reports a limit, the tap opens the purchase
            // screen instead of sending.
            btSend.clickWithAnimationDebounce(scale = 0.95f) {
                if (!prefs.isUpgraded.get() && prefs.isLimited()) {
                    navigator.startIAP()
                } else {
                    sendMessage()
                }
            }
            btClose.clickWithAnimationDebounce {
                finish()
            }
            recyclerViewMessage.setOnTouchListener(this@ChatBotActivity::onMessageListTouch)
            root.setOnTouchListener(this@ChatBotActivity::onRootTouch)
            // Alpha is 0.5 while sending or when the text is blank, otherwise 1. Unlike
            // setSending, this leaves isEnabled untouched.
            tvMessage.afterTextChanged {
                btSend.alpha = if (sending) 0.5f else if (it.isNotBlank()) 1f else 0.5f
            }
        }
    }

    /**
     * Both touch handlers hide the keyboard and return false, so the touch is not consumed and
     * scrolling still works.
     */
    private fun onMessageListTouch(v: View?, event: MotionEvent?): Boolean {
        hideKeyboard(binding.tvMessage)
        return false
    }

    private fun onRootTouch(v: View?, event: MotionEvent?): Boolean {
        hideKeyboard(binding.tvMessage)
        return false
    }

    private fun setupRecyclerView() {
        with(binding.recyclerViewMessage) {
            messageAdapter.autoScrollToStart(this)
            adapter = messageAdapter
            setHasFixedSize(true)
        }
    }

    /**
     * The margin target is the keyboard inset minus the navigation bar height. For example, a 900
     * px keyboard over a 120 px bar gives a 780 px bottom margin, animated over 150 ms.
     */
    private fun onImeInsetsChanged(
        activity: ChatBotActivity, view: View, insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
        val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        val navBarBottom = activity.navigationBarHeight
        val translationTo = imeBottom - navBarBottom.toFloat()
        // The listener fires on every inset pass, so keyboardVisible limits animations to real
        // shown or hidden changes. Any running animation is cancelled before a new one starts, so
        // two never fight over the margin.
        if (imeVisible) {
            if (!activity.keyboardVisible) {
                activity.marginAnimator?.cancel()
                activity.marginAnimator = animFloat(
                    0f, translationTo, 150,
                    { activity.binding.layoutBottom.updateLayoutParams<ViewGroup.MarginLayoutParams> { bottomMargin = it.toInt() } }
                )
            }
            activity.keyboardVisible = true
            // After 250 ms the list scrolls to its end, posted to the list, so the newest message
            // stays in view above the keyboard.
            activity.lifecycleScope.launch {
                delay(250)
                activity.binding.recyclerViewMessage.post {
                    activity.scrollToBottom(activity)
                }
            }
        } else {
            if (activity.keyboardVisible) {
                activity.marginAnimator?.cancel()
                activity.marginAnimator = animFloat(
                    translationTo,
                    0f,
                    150,
                    { activity.binding.layoutBottom.updateLayoutParams<ViewGroup.MarginLayoutParams> { bottomMargin = it.toInt() } }
                )
            }
            activity.keyboardVisible = false
        }
        return insets
    }

    /**
     * Both are read and written only by onImeInsetsChanged. The animator is kept so the next
     * change can cancel it.
     */
    private var marginAnimator: ValueAnimator? = null
    private var keyboardVisible = false

    /**
     * The network check runs before the empty check, so an offline tap shows the internet error
     * even with no text. Text made only of spaces is not empty and is sent.
     */
    private fun sendMessage() {
        val text = binding.tvMessage.text.toString()
        if (!isNetworkAvailable(this)) {
            makeToast(getString(R.string.internet_error))
            return
        }
        if (text.isEmpty()) {
            makeToast("Please enter your question!")
            return
        }
        // The input is cleared before setSending(true), so the button ends disabled, being in the
        // sending state with blank text. The placeholder's id returned by createMessage is later
        // used to update or delete that same row.
        lifecycleScope.launch {
            binding.tvMessage.text = null
            setSending(true)
            val messageMe = Message().apply {
                threadId = 0L
                body = text
                status = Status.SUCCESS.ordinal
                isMe = true
            }
            messageRepository.createMessage(messageMe)
            val messageBot = Message().apply {
                threadId = 0L
                status = Status.LOADING.ordinal
                isMe = false
            }
            val messageLoadingId = messageRepository.createMessage(messageBot)
            binding.recyclerViewMessage.post {
                scrollToBottom(this@ChatBotActivity)
            }
            launch(Dispatchers.IO) {
                // Worked example: after two questions and one reply, assistantMessages is [prompt,
                // reply1] and userMessages is [q1, q2]. The request then carries prompt, q1,
                // reply1, q2.
                userMessages.add(
                    MessageChatBot(
                        role = "user",
                        content = text
                    )
                )
                // Alternate assistant and user messages, then append whatever is left of the longer list
                val interleavedMessages = assistantMessages.zip(userMessages).flatMap { listOf(it.first, it.second) } +
                        assistantMessages.drop(userMessages.size) + userMessages.drop(assistantMessages.size)
                val body = ChatBotBody(
                    messages = interleavedMessages,
                )
                // Any exception escaping requestChat becomes null, so errors and exhausted retries
                // take the same failure path.
                val chatbotResponse = try {
                    requestChat(body = body)
                } catch (e: Exception) {
                    null
                }
                if (chatbotResponse == null) {
                    // The question got no reply, so it leaves the history that later requests pair.
                    userMessages.removeAt(userMessages.lastIndex)
                    // The toast and setSending touch views, so they move off the IO thread.
                    runOnUiThread {
                        showErrorAndRemoveLoading(this@ChatBotActivity, messageLoadingId)
                    }
                } else {
                    // Views and the assistant history are updated on the main dispatcher. An empty
                    // choices list or missing content stores an empty string as the answer.
                    launch(Dispatchers.Main) {
                        val result = chatbotResponse.choices.firstOrNull()?.message?.content ?: ""
                        val messageAi = Message(messageLoadingId).apply {
                            threadId = 0L
                            status = Status.SUCCESS.ordinal
                            this.body = result
                            isMe = false
                        }
                        // Reuses the placeholder's id, so the loading row turns into the answer
                        // instead of a second row appearing.
                        messageRepository.updateStatusMessage(messageAi)
                        // The reply joins the history, so the next request pairs it right after
                        // the question it answers.
                        assistantMessages.add(
                            MessageChatBot(
                                "assistant",
                                result
                            )
                        )
                        setSending(false)
                        binding.recyclerViewMessage.post {
                            scrollToBottom(this@ChatBotActivity)
                        }
                    }
                }
            }
        }
    }

    // On failure the key is marked as failed and the request is repeated, at most three attempts in total
    private suspend fun requestChat(
        retryCount: Int =
            0,
        body: ChatBotBody
    ): ChatBotResponse? = withContext(Dispatchers.IO) {
        // The attempts run with counts 0, 1 and 2, and the call with 3 returns null without a
        // request.
        if (retryCount >= 3) return@withContext null
        // The key is read from configApp on every attempt. A failing key is added to keysFailed
        // only if it is not already there.
        val key = configApp.keyApi
        return@withContext try {
            apiImpl.chatBot(key, body)
        } catch (e: Exception) {
            if (!configApp.keysFailed.contains(key)) {
                configApp.keysFailed.add(key)
            }
            requestChat(
                retryCount = retryCount + 1,
                body = body
            )
        }
    }

    /**
     * The flag is stored before the button is updated, so later text changes see the new value.
     */
    private fun setSending(sending: Boolean) {
        this.sending = sending
        binding.btSend.alpha = if (sending) 0.5f else if (binding.tvMessage.text.isNotBlank()) 1f else 0.5f
        // The button is disabled only while sending with blank input. Because the input is cleared
        // on send, it stays disabled until the reply comes.
        binding.btSend.isEnabled = !sending || binding.tvMessage.text.isNotBlank()
    }

    /**
     * Uses the adapter's item count as the target position, or 0 when no adapter is attached.
     */
    private fun scrollToBottom(activity: ChatBotActivity) {
        activity.binding.recyclerViewMessage.smoothScrollToPosition(
            activity.binding.recyclerViewMessage.adapter?.itemCount
                ?: 0
        )
    }

    /**
     * The placeholder row is deleted in a standalone IO scope, not in lifecycleScope, so the
     * delete does not depend on the activity's lifecycle.
     */
    private fun showErrorAndRemoveLoading(activity: ChatBotActivity, messageId: Long) {
        activity.makeToast("Something wrong, please try again!")
        activity.setSending(false)
        CoroutineScope(Dispatchers.IO).launch {
            activity.messageRepository.deleteMessage(messageId)
        }
    }

    override fun onDestroy() {
        // lifecycleScope is cancelled as the activity is destroyed, so the clearing of thread 0
        // runs in its own scope.
        CoroutineScope(Dispatchers.IO).launch {
            messageRepository.deleteAllMessage(0L)
        }
        super.onDestroy()
    }
}

package chatbot

import com.evletix.coinidentifier.feature.chatbot.ChatBotActivity
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/** Members injection for ChatBotActivity, called by its hand-written Hilt base. */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface ChatBotComponent {
    fun injectChatBotActivity(activity: ChatBotActivity)
}

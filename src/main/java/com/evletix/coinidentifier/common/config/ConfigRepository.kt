package com.evletix.coinidentifier.common.config

import javax.inject.Inject
import javax.inject.Singleton

/** Access to the app's configuration; the screens that inject it read nothing from it yet. */
@Singleton
class ConfigRepository @Inject constructor()

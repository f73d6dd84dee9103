package com.evletix.coinidentifier.common.dialog

import javax.inject.Inject

/** The exit dialog of the main screen; MainCoinActivity injects it but shows nothing from it yet. */
class DialogExits @Inject constructor()

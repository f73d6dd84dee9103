/*
 * Zero-argument factory returning a new NotificationSubject on every call, for use wherever a ()
 * -> NotificationSubject is expected.
 */
package com.evletix.coinidentifier.feature.process_scan.indetify

import com.evletix.coinidentifier.common.dialog.NotificationSubject

object NotificationSubjectFactory : () -> NotificationSubject {
    override fun invoke(): NotificationSubject {
        return NotificationSubject()
    }
}

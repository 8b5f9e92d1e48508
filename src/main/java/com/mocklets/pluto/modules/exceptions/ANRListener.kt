package com.mocklets.pluto.modules.exceptions

/**
 * Told about an app-not-responding; Pluto here is a no-op, so it is never called.
 */
interface ANRListener

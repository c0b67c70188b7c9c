// Stand-in for Firebase Remote Config: no console or server here. fetchAndActivate() activates
// what is published, which is nothing unless a test publishes values, so getString() answers
// with the defaults the app set.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfig private constructor() {

    private val defaults = HashMap<String, String>()
    private val active = HashMap<String, String>()

    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void> {
        this.defaults.clear()
        defaults.forEach { (key, value) -> this.defaults[key] = value.toString() }
        return Tasks.forResult(null)
    }

    fun fetchAndActivate(): Task<Boolean> {
        val changed = active != published
        active.clear()
        active.putAll(published)
        return Tasks.forResult(changed)
    }

    fun getString(key: String): String = active[key] ?: defaults[key] ?: ""

    companion object {
        private val instance = FirebaseRemoteConfig()

        /** What the console would serve; only a test fills it. */
        @JvmField
        val published = HashMap<String, String>()

        @JvmStatic
        fun getInstance() = instance
    }
}

/*
 * Declares a FirebaseInstanceIdService subclass that overrides nothing and keeps all inherited
 * behaviour.
 */
package giant.studio.com.goldprice.firebase

import com.google.firebase.iid.FirebaseInstanceIdService

class MyFirebaseInstanceIDService : FirebaseInstanceIdService()

// Stand-in for Firebase (not the real SDK): the receiver of the Kotlin extensions such as Firebase.analytics.
package com.google.firebase.ktx

object Firebase

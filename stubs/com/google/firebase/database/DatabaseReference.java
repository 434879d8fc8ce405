/*
 * Stand-in for Firebase's DatabaseReference: the root reference that FirebaseDatabase's stand-in
 * hands out. The app calls nothing on it.
 */
package com.google.firebase.database;

/**
 * Empty here, unlike Firebase's DatabaseReference, which offers child, push and setValue.
 */
public class DatabaseReference {
}

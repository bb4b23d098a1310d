/*
 * Models a user whose links live in the shared FirebaseAuth owners map. Its provider entries carry
 * only a provider id, unlike Firebase's, which also hold uid, email and profile fields.
 */
package com.google.firebase.auth;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Stand-in for Firebase Auth's FirebaseUser: a uid and its provider entries ("firebase", then each linked provider). */
public class FirebaseUser {

    private final String uid = UUID.randomUUID().toString();
    private final FirebaseAuth auth;
    private final List<UserInfo> providerData = new ArrayList<>();

    FirebaseUser(FirebaseAuth auth) {
        this.auth = auth;
        providerData.add(() -> "firebase");
    }

    public String getUid() {
        return uid;
    }

    public List<UserInfo> getProviderData() {
        return new ArrayList<>(providerData);
    }

    /** Fails with FirebaseAuthUserCollisionException when the credential already belongs to another user. */
    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
            FirebaseUser owner = auth.owners.get(credential.key());
            if (owner != null && owner != this) {
                Log.i(FirebaseAuth.TAG, "link " + credential.key() + " to " + this + " failed: belongs to " + owner);
                throw new FirebaseAuthUserCollisionException(credential.key() + " is already in use by another account");
            }
            link(credential);
            Log.i(FirebaseAuth.TAG, "linked " + credential.key() + " to " + this);
            return new AuthResult(this, new AdditionalUserInfo(credential.profile()));
        });
    }

    void link(AuthCredential credential) {
        if (auth.owners.put(credential.key(), this) == null) providerData.add(() -> credential.provider);
    }

    @Override
    public String toString() {
        return "FirebaseUser " + uid;
    }
}

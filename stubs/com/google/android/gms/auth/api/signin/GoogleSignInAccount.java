// Stand-in for Play services' GoogleSignInAccount, under the names the code uses:
// K() photo Uri, E() display name, F() email, I() id. Only tests create one.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private final Uri photo;
    private final String name, email, id;

    public GoogleSignInAccount(Uri photo, String name, String email, String id) {
        this.photo = photo;
        this.name = name;
        this.email = email;
        this.id = id;
    }

    public Uri K() {
        return photo;
    }

    public String E() {
        return name;
    }

    public String F() {
        return email;
    }

    public String I() {
        return id;
    }
}

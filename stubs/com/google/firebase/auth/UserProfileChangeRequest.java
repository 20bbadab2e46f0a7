// Stand-in: part of a plain replacement for Firebase Auth (com.google.firebase.auth), which is not served.
// A null name or photo given to the builder removes it; one not given is left as it is.
package com.google.firebase.auth;

import android.net.Uri;

public class UserProfileChangeRequest {

    final String displayName;
    final Uri photoUri;
    final boolean displayNameSet;
    final boolean photoUriSet;

    UserProfileChangeRequest(String displayName, Uri photoUri, boolean displayNameSet, boolean photoUriSet) {
        this.displayName = displayName;
        this.photoUri = photoUri;
        this.displayNameSet = displayNameSet;
        this.photoUriSet = photoUriSet;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    public static class Builder {
        private String displayName;
        private Uri photoUri;
        private boolean displayNameSet;
        private boolean photoUriSet;

        public Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            this.displayNameSet = true;
            return this;
        }

        public Builder setPhotoUri(Uri photoUri) {
            this.photoUri = photoUri;
            this.photoUriSet = true;
            return this;
        }

        public UserProfileChangeRequest build() {
            return new UserProfileChangeRequest(displayName, photoUri, displayNameSet, photoUriSet);
        }
    }
}

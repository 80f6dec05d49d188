// Stand-in for the Gligar picker fork's media kind (Gligar, not served).
package com.opensooq.OpenSooq.ui.imagePicker.model;

public enum MediaType {
    IMAGE,
    VIDEO
}

/*
 * Unchecked argument exception with a fixed message, which is also carried by a wrapped cause
 * Throwable.
 */
package com.greedygame.mystique;

public final class TemplateInvalidException extends IllegalArgumentException {
    public TemplateInvalidException() {
        super("Template not valid", new Throwable("Template not valid"));
    }
}

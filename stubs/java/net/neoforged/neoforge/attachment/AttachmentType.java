// Stand-in of net.neoforged.neoforge.attachment.AttachmentType.
package net.neoforged.neoforge.attachment;

public class AttachmentType<T> {
    public static class Builder<T> {
    }
}

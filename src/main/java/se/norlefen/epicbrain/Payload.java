/*
 * A mutable holder for one byte array, null until assigned.
 */
package se.norlefen.epicbrain;

public final class Payload
{
    public byte[] data = null;
}

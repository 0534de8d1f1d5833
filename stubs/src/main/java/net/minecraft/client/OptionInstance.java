// Stand-in of the host (Minecraft 1.20.1 / Forge 47): one option's value.
package net.minecraft.client;

public class OptionInstance<T> {
    private T value;

    public OptionInstance(T value) { this.value = value; }

    public T m_231551_() { return value; } // get
    public void m_231514_(T v) { value = v; } // set
}

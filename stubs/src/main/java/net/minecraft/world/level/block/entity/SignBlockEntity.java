// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a sign's front and back text.
package net.minecraft.world.level.block.entity;

import java.util.function.UnaryOperator;
import net.minecraft.core.BlockPos;

public class SignBlockEntity extends BlockEntity {
    private SignText front = new SignText(), back = new SignText();

    public SignBlockEntity(BlockPos pos) { super(pos); }
    public boolean m_277073_(UnaryOperator<SignText> f, boolean isFront) { // updateText
        if (isFront) front = f.apply(front); else back = f.apply(back);
        return true;
    }
    @Override public String toString() { return "sign front: " + front + " | back: " + back; }
}

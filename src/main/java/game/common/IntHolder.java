package game.common;

/**
 * 可修改的 int 包装类
 */
public class IntHolder {
    /**
     * Public and mutable so a callee can hand a result back through it.
     */
    public int value;

    public IntHolder(int i) {
        this.value = i;
    }
}

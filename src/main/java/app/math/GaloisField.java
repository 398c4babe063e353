/*
 * Builds exponent and log tables for a binary field of `size` elements, and multiplies through
 * them. It repeatedly doubles the generator value, and whenever a value reaches `size` it folds it
 * back with the reduction value. Each of the static fields below builds its own tables once, when
 * the class is loaded. `multiply` adds the logs of its two operands modulo size−1 and looks the
 * sum up in `expTable`.
 */
package app.math;

/**
 * 伽罗华域 GF(size)，基于对数/反对数表实现乘法
 */
public final class GaloisField {

    public static final GaloisField FIELD_4096 =
            new GaloisField(0x1069, 4096, 1);
    public static final GaloisField FIELD_1024 =
            new GaloisField(0x409, 1024, 1);
    public static final GaloisField FIELD_64 =
            new GaloisField(0x43, 64, 1);
    public static final GaloisField FIELD_16 =
            new GaloisField(0x13, 16, 1);
    public static final GaloisField FIELD_256_BASE0 =
            new GaloisField(0x11D, 256, 0);
    public static final GaloisField FIELD_256_BASE1 =
            new GaloisField(0x12D, 256, 1);

    /** 模约简多项式 */
    public final int primitive;
    /** 域大小，2 的幂 */
    public final int size;
    public final int generatorBase;

    public final int[] expTable;
    public final int[] logTable;

    public final ViewModelFactories zero;

    public GaloisField(int primitive, int size, int b) {
        this.primitive = primitive;
        this.size = size;
        this.generatorBase = b;

        // Both tables have `size` entries. `expTable[i]` holds the i-th power, and `logTable` maps
        // a nonzero element back to its exponent.
        expTable = new int[size];
        logTable = new int[size];

        int x = 1;
        for (int i = 0; i < size; i++) {
            expTable[i] = x;
            x <<= 1;
            // 超出域范围时按模多项式约简
            if (x >= size) {
                x ^= primitive;
                x &= size - 1;
            }
        }
        // 构造 log 表
        for (int i = 0; i < size - 1; i++) {
            // Only exponents 0..size−2 are recorded. `logTable[0]` stays 0, which is harmless
            // because `multiply` never looks up zero.
            logTable[expTable[i]] = i;
        }
        zero = new ViewModelFactories(this,
                new int[]{0});
    }

    /** 模乘法 */
    public final int multiply(int a, int b) {
        // Zero has no logarithm, so any product with zero returns early.
        if (a == 0 || b == 0) {
            return 0;
        }
        // The sum can reach 2·(size−2), and the modulo brings it back into range. For example,
        // with size 16 and logs 10 and 9, 19 % 15 = 4, so the result is `expTable[4]`.
        int logSum = logTable[a] + logTable[b];
        int exp = expTable[logSum % (size - 1)];
        return exp;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("GF(");
        sb.append("0x")
                .append(Integer.toHexString(primitive))
                .append(',');
        sb.append(size)
                .append(')');
        return sb.toString();
    }
}

package pdf.layout;

public final class FloorMath {

    private FloorMath() {
    }

    // Floors values above -16384 without calling Math.floor.
    public static int roundToInt(float value) {
        // For example, -2.5 + 16384 = 16381.5, which truncates to 16381; minus 16384 gives -3.
        return (int) (value + 16384.0) - 16384;
    }
}

/*
 * Trims a title and strips at most one leading and one trailing mark of each bracket pair, tested
 * in a fixed order, then trims again.
 */
package app.cover;

import kotlin.text.StringsKt;

// 标题清洗：去掉六种书名号（包括换行）
public abstract class TitleNormalizer {
    public static String normalizeTitle(String src) {
        // Order matters: 「《x》」 becomes 《x》, because 《 is tested before 「 and no trim runs between
        // steps.
        String str = StringsKt.trim(src).toString();
        str = StringsKt.removePrefix(str, "《");
        str = StringsKt.removeSuffix(str, "》");
        str = StringsKt.removePrefix(str, "「");
        str = StringsKt.removeSuffix(str, "」");
        str = StringsKt.removePrefix(str, "«");
        return StringsKt.trim(StringsKt.removeSuffix(str, "»")).toString();
    }

}

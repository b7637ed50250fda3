/*
 * Finds and replaces a fixed set of words in text. The constructor pairs each word with its
 * replacement by list index and compiles one alternation regex from the words. analyze and filter
 * both scan text with that shared pattern. The first reports counts, offsets and replacements for
 * each word, and the second returns the text with every match replaced.
 */
package cn.drabevel.sdk.core.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 敏感词处理工具
 *
 */
public class SensitiveWordUtil {
    /**
     * If a word appears twice in the input list, the later put overwrites the earlier one, so its
     * last replacement wins.
     */
    private final Map<String, String> wordReplacementMap;
    private Pattern pattern;

    public SensitiveWordUtil(List<String> sensitiveWords, List<String> replaceWords) {
        // Words and replacements are matched by index, so the lists must be the same length.
        if (sensitiveWords.size() != replaceWords.size()) {
            throw new IllegalArgumentException("敏感词和替换词数量必须相同");
        }
        wordReplacementMap = new HashMap<>();
        for (int i = 0; i < sensitiveWords.size(); i++) {
            wordReplacementMap.put(sensitiveWords.get(i), replaceWords.get(i));
        }
        buildPattern();
    }

    /**
     * Sorting longest first makes the alternation prefer the longer word at a given start. With
     * the words ab and abc, the text abc matches abc rather than ab. Pattern.quote keeps regex
     * characters inside a word literal.
     */
    private void buildPattern() {
        String regex = String.join("|", wordReplacementMap.keySet().stream()
                .sorted((a, b) -> b.length() - a.length()) // 优先匹配长词
                .map(Pattern::quote)
                .toArray(String[]::new));
        // With no words at all, "(?!)" is a pattern that never matches.
        pattern = Pattern.compile(wordReplacementMap.isEmpty() ? "(?!)" : regex);
    }

    /**
     * Returns one entry for each distinct matched word, in order of first appearance. Each entry
     * holds count, a list of the char offsets where matches start, and replacement. Matches never
     * overlap, because find resumes after the previous match.
     */
    public Map<String, Map<String, Object>> analyze(String content) {
        Map<String, Map<String, Object>> result = new LinkedHashMap<>();
        Matcher matcher = pattern.matcher(content);

        while (matcher.find()) {
            String word = matcher.group();
            Map<String, Object> info = result.computeIfAbsent(word, k -> new HashMap<>());
            info.putIfAbsent("count", 0);
            info.put("count", (int) info.get("count") + 1);
            List<Integer> positions = (List<Integer>) info.computeIfAbsent("positions", k -> new ArrayList<>());
            positions.add(matcher.start());
            info.putIfAbsent("replacement", wordReplacementMap.get(word));
        }
        return result;
    }

    public String filter(String content) {
        StringBuffer sb = new StringBuffer();
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            // 替换词按字面量处理
            matcher.appendReplacement(sb, Matcher.quoteReplacement(wordReplacementMap.get(matcher.group())));
        }
        // Copies the text after the last match. Without this step, the end of the content would be
        // dropped.
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * Demo that builds a two-word filter and prints the analysis and the filtered text to standard
     * output.
     */
    public static void main(String[] args) {
        String content = "<span id=\"detailContent\"><p>&emsp;&emsp;新华社北京7月13日电\u30007月11日，国家主席习近平致电西蒙斯，" +
                "祝贺她当选苏里南共和国总统。</p><p>&emsp;&emsp;习近平指出，苏里南是中国在加勒比地区的战略合作伙伴。建交49年来，在双方共同努力下，" +
                "中苏关系健康稳定发展，各领域务实合作成果丰硕，在多边事务中保持密切协调。我高度重视中苏关系发展，" +
                "愿同西蒙斯当选总统一道努力，深化互利友好合作，推动两国战略合作伙伴关系得到更大发展，更好造福两国人民。</p></span>";
        List<String> sensitiveWords = Arrays.asList("习近平", "加勒比");
        List<String> replaceWords = Arrays.asList("习大大", "海盗");
        SensitiveWordUtil sensitiveWordUtil = new SensitiveWordUtil(sensitiveWords, replaceWords);
        Map<String, Map<String, Object>> result = sensitiveWordUtil.analyze(content);
        System.out.println("分析结果：");
        result.forEach((word, info) -> System.out.printf("%s 出现次数: %d 位置: %s 替换内容: %s%n",
                word, info.get("count"), info.get("positions"), info.get("replacement")));
        System.out.println("\n替换后文本：" + sensitiveWordUtil.filter(content));
    }
}

/*
 * Tests Entry's name check and rank texts directly, with no applet, page or server. english is
 * built with lang 1 and japanese with lang 0. checkName returns true when it rejects a name and
 * leaves the reason in getMessage1/getMessage2.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

// エントリーのルール
public class EntryTest {

	Entry english = new Entry(null, "cgi/addScoreP1.cgi", 12, 100, 1, false);
	Entry japanese = new Entry(null, "cgi/addScoreP1.cgi", 12, 100, 0, false);

	// 名前のチェック: 空、12 文字より長い、使えない文字（lang 0 は日本語も可）
	@Test
	void checkName() {
		assertTrue(english.checkName(""));
		assertEquals("Please input your name.", english.getMessage2());
		// "Ponta-Ponta1" is exactly 12 characters and passes, while the 13-character
		// "Ponta-Ponta-1" fails.
		assertFalse(english.checkName("Ponta-Ponta1"));
		assertTrue(english.checkName("Ponta-Ponta-1"));
		assertEquals("Make it less than 12 characters.", english.getMessage2());
		assertTrue(english.checkName("Pon_ta"));
		assertEquals("The characters which you can input are", english.getMessage1());
		assertEquals("a-z or A-Z or 0-9 or blank or hyphen.", english.getMessage2());
		// With lang 1, Japanese characters are rejected, but under lang 0 "ぽん太 2" passes.
		assertTrue(english.checkName("ぽん太"));
		assertFalse(japanese.checkName("ぽん太 2"));
		assertFalse(english.checkName("Pon ta-2"));
		// An accepted name leaves message1 empty.
		assertEquals("", english.getMessage1());
	}

	// 順位の表示: st nd rd th、100 位より下はランク外
	@Test
	void rankMessages() {
		assertEquals("You are the 1st prize!", english.getSendMessage1(1));
		assertEquals("You are the 2nd prize!", english.getSendMessage1(2));
		assertEquals("You are the 3rd prize!", english.getSendMessage1(3));
		assertEquals("You are the 100th prize!", english.getSendMessage1(100));
		// 100 is the last ranked place; 101 gets the no-prize text.
		assertEquals("Sorry, You didn't win a prize.", english.getSendMessage1(101));
		assertEquals("あなたの順位は 1 位でした。", japanese.getSendMessage1(1));
	}
}

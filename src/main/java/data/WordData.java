/*
 * Holds immutable word records as WordRepository reads them from the words table, plus a small
 * count holder. Each WordEntry keeps the row's id, in-unit number, texts, unit, product and both
 * key columns. getWordKeyNo is the key_no value that memos are stored under.
 */
package data;

/**
 * The word records the screens show and quiz.
 */
public class WordData {

	public static class WordEntry {
		private final int id;
		private final int number;
		private final String word;
		private final String meaning;
		private final String example;
		private final int unit;
		private final int productId;
		private final String wordKey;
		private final String wordKeyNo;

		/**
		 * The argument order matches WordRepository's column order, id first and key_no last.
		 */
		public WordEntry(int id, int number, String word, String meaning, String example, int unit, int productId, String wordKey, String wordKeyNo) {
			this.id = id;
			this.number = number;
			this.word = word;
			this.meaning = meaning;
			this.example = example;
			this.unit = unit;
			this.productId = productId;
			this.wordKey = wordKey;
			this.wordKeyNo = wordKeyNo;
		}

		public int getId() {
			return id;
		}

		/** The word's number within its unit, from 1. */
		public int getNumber() {
			return number;
		}

		public String getWord() {
			return word;
		}

		public String getMeaning() {
			return meaning;
		}

		public String getExample() {
			return example;
		}

		public int getUnit() {
			return unit;
		}

		public int getProductId() {
			return productId;
		}

		public String getWordKey() {
			return wordKey;
		}

		public String getWordKeyNo() {
			return wordKeyNo;
		}
	}

	/** The free plays left. */
	public static class Progress {
		private final int count;

		public Progress(int count) {
			this.count = count;
		}

		public int getCount() {
			return count;
		}
	}
}

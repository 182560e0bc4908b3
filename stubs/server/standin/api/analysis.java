/* Stand-in back end: analysis.php. Keeps each step's ten yes/no answers; after step 3 scores the five traits "E,A,C,O,S". */
package standin.api;

import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class analysis implements Api {

	/** Trait order of the answer and of tendency1..5: extraversion, agreeableness, conscientiousness, openness, stability. */
	static final String TRAITS = "EACOS";

	/**
	 * The app's questions analysis_test_01..30 in order: the trait each one asks about, and "+" when "Y" counts
	 * for the trait, "-" when the question is worded the reverse way and "N" counts for it.
	 */
	static final String[] QUESTIONS = {
			"E+", "A+", "C+", "O+", "S+", "E-", "A-", "C-", "O-", "S-", // analysis_test_01..10
			"E+", "A+", "C+", "O+", "S+", "E-", "A-", "C-", "O-", "S-", // analysis_test_11..20
			"E+", "A+", "C+", "O+", "S+", "E-", "A-", "C-", "O-", "S-", // analysis_test_21..30
	};

	public JSONObject handle(Req r) throws Exception {
		Data.Member m = Data.member(r.get("email"));
		String[] flags = r.get("answer").split(",");
		int level;
		try {
			level = Integer.parseInt(r.get("level"));
		} catch (NumberFormatException e) {
			level = 0;
		}
		if (m == null || level < 1 || level > 3 || flags.length != 10) return Api.envelope("N", "");
		for (String f : flags) {
			if (!f.equals("Y") && !f.equals("N")) return Api.envelope("N", "");
		}
		m.answers.put(level, r.get("answer"));
		m.step = level;
		if (level < 3) return Api.envelope("Y", "");
		if (!m.answers.containsKey(1) || !m.answers.containsKey(2)) return Api.envelope("N", "");

		// Each trait's score is the share of its six questions answered its way, 0..100.
		int[] hits = new int[5], asked = new int[5];
		String all = m.answers.get(1) + "," + m.answers.get(2) + "," + m.answers.get(3);
		String[] answers = all.split(",");
		for (int i = 0; i < QUESTIONS.length; i++) {
			int t = TRAITS.indexOf(QUESTIONS[i].charAt(0));
			String agrees = QUESTIONS[i].charAt(1) == '+' ? "Y" : "N";
			asked[t]++;
			if (answers[i].equals(agrees)) hits[t]++;
		}
		StringBuilder result = new StringBuilder();
		for (int t = 0; t < 5; t++) {
			m.tendency[t] = Math.round(hits[t] * 100f / asked[t]);
			result.append(t == 0 ? "" : ",").append(m.tendency[t]);
		}
		return Api.envelope("Y", "").put("item_info", result.toString());
	}
}

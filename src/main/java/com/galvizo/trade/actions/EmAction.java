/*
 * Parses an action string such as name{m1+m2?[p1+p2]:[q1]} into a named chain of EmMethod steps
 * and runs that chain one step at a time with a cursor. Steps before the '?', plus the one just
 * before it, go into the main list; bracketed methods after it go into the pre list (before ':')
 * and the post list (after ':'). EmActionManager appends the pre or post list to the main list
 * when a matching event arrives, and reset strips them out again. executeStepWithArgs runs the
 * step at the cursor and moves the cursor by that step's return code, and hasNextMethod wraps the
 * cursor back to zero once it leaves the list.
 */
package com.galvizo.trade.actions;

import com.galvizo.trade.cache.DataRecord;
import com.galvizo.trade.ctrls.ui.EmBaseCtrl;

import java.util.Vector;

public class EmAction {
	private String name = null;
	// 所要执行的所有方法
	private Vector methods = new Vector();
	// 当前执行索引
	private int index = 0;

	// 条件表达式中冒号前的方法
	private Vector preMethods = new Vector();
	// 条件表达式中冒号后的方法
	private Vector postMethods = new Vector();

	/**
	 * Event id that the manager passes to every step it runs; stays -1 until setTag is called.
	 */
	private int tag = -1;

	/**
	 * Instances are only built by parseAction.
	 */
	private EmAction(String name) {
		this.name = name;
	}

	private void addPreMethod(EmMethod method) {

		if (method == null) return;

		if (!preMethods.contains(method)) {
			preMethods.add(method);
		}
	}

	private void addMethod(EmMethod method) {

		if (method == null) return;

		if (!methods.contains(method)) {
			methods.add(method);
		}
	}

	/**
	 * Example: "a{x+y?[p]:[q]}" gives name "a", body "x+y?[p]:[q]"; x is added as a plain step,
	 * and parseQExpress gets "y?[p]:[q]", adding y as a step, p as a pre method and q as a post
	 * method. Blank input or input without both braces yields null.
	 */
	public static EmAction parseAction(String methodString) {

		if (methodString == null || methodString.trim().length() == 0) return null;

		EmAction action = null;

		int lIndex = methodString.indexOf("{");
		int rIndex = methodString.lastIndexOf("}");

		if (lIndex == -1 || rIndex == -1) return null;

		action = new EmAction(methodString.substring(0, lIndex));

		// The body runs from the first '{' to the last '}', so the name is everything before the
		// first '{'.
		methodString = methodString.substring(lIndex + 1, rIndex);

		if (methodString != null) {

			// ()+()?()
			int qIndex = methodString.indexOf("?");

			if (qIndex != -1) {

				String part1 = methodString.substring(0, qIndex);
				String part2 = methodString.substring(qIndex);

				int plusIndex = part1.indexOf("+");

				if (plusIndex != -1) {

					String[] firstPart = part1.split("\\+");

					int length = firstPart.length;

					// All '+' pieces but the last are plain steps; the last piece belongs to the
					// conditional part and is rejoined with the text from '?' onward for
					// parseQExpress.
					for (int i = 0; i < length - 1; i++) {
						EmMethod method = EmMethod.parseMethod(firstPart[i]);

						if (method != null) {
							action.addMethod(method);
						}
					}

					parseQExpress(action, firstPart[length - 1] + part2);
				} else {

					parseQExpress(action, methodString);
				}
			} else {

				String[] methods = methodString.split("\\+");

				for (int i = 0; i < methods.length; i++) {

					EmMethod method = EmMethod.parseMethod(methods[i]);

					if (method != null) {
						action.addMethod(method);
					}
				}
			}
		}

		return action;
	}

	private static void parseQExpress(EmAction action, String param) {

		// Only a param with exactly one '?' and text after it splits into two parts; with none,
		// several, or a trailing '?', nothing is added.
		String[] split = param.split("\\?");

		if (split != null && split.length == 2) {

			EmMethod refreshMethod = EmMethod.parseMethod(split[0]);

			if (refreshMethod != null) {
				action.addMethod(refreshMethod);
			}

			if (split[1].indexOf(":") != -1) {

				String[] sub = split[1].split(":");

				String sub1 = null;
				String sub2 = null;

				String[] s_sub1 = null;
				String[] s_sub2 = null;

				// A single piece arises when ':' ends the text, for example "[p]:" splits to
				// ["[p]"] because split drops trailing empty strings, so only pre methods are set.
				if (sub != null && sub.length == 1) {

					sub1 = sub[0];
					sub1 = sub1.replace("[", "");
					sub1 = sub1.replace("]", "");

					if (sub1 != null) {
						s_sub1 = sub1.split("\\+");
					}

					if (s_sub1 != null) {
						for (int i = 0; i < s_sub1.length; i++) {

							EmMethod methodT = EmMethod.parseMethod(s_sub1[i]);

							if (methodT != null) {
								action.addPreMethod(methodT);
							}
						}
					}

					return;

				} else if (sub != null && sub.length == 2) {

					// With both sides, the left side feeds the pre list and the right side the
					// post list; brackets are stripped and each side is split on '+'.
					sub1 = sub[0];
					sub1 = sub1.replace("[", "");
					sub1 = sub1.replace("]", "");

					if (sub1 != null) {
						s_sub1 = sub1.split("\\+");
					}

					if (s_sub1 != null) {
						for (int i = 0; i < s_sub1.length; i++) {

							EmMethod methodT = EmMethod.parseMethod(s_sub1[i]);

							if (methodT != null) {
								action.addPreMethod(methodT);
							}
						}
					}

					sub2 = sub[1];
					sub2 = sub2.replace("[", "");
					sub2 = sub2.replace("]", "");

					if (sub2 != null) {
						s_sub2 = sub2.split("\\+");
					}

					if (s_sub2 != null) {
						for (int i = 0; i < s_sub2.length; i++) {

							EmMethod methodT = EmMethod.parseMethod(s_sub2[i]);
							// Post methods skip duplicates here the same way addPreMethod does for
							// the pre list.
							if (methodT != null && methodT != null && !action.postMethods.contains(methodT)) {
								action.postMethods.add(methodT);
							}
						}
					}
				}

			} else {

				// Without ':', every method in the bracketed part after '?' becomes a pre method.
				String subMethodString = split[1];

				subMethodString = subMethodString.replace("[", "");
				subMethodString = subMethodString.replace("]", "");

				String[] methods = null;

				if (subMethodString != null) {
					methods = subMethodString.split("\\+");
				}

				if (methods != null) {

					for (int i = 0; i < methods.length; i++) {

						EmMethod method = EmMethod.parseMethod(methods[i]);

						if (method != null) {
							action.addPreMethod(method);
						}
					}
				}
			}
		}
	}

	public final String getName() {
		return name;
	}

	public final void setTag(int tag) {
		this.tag = tag;
	}

	/**
	 * Appends each entry of methods not yet in the chain; firstMethod is only checked for null and
	 * is not itself added.
	 */
	public final void addMethods(EmMethod firstMethod, Vector methods) {

		if (firstMethod == null || methods == null) return;

		for (int i = 0; i < methods.size(); i++) {

			if (!this.methods.contains(methods.get(i))) {
				this.methods.add((EmMethod) (methods.get(i)));
			}
		}
	}

	public final void addAllMethods(Vector methods) {

		// A branch still in the chain (its run paused at a step) is not appended a second time,
		// as reset takes out one copy.
		if (methods != null && !this.methods.containsAll(methods)) {
			this.methods.addAll(methods);
		}
	}

	public final boolean executeStep(int eventId, EmBaseCtrl ctrl) {
		return executeStepWithArgs(eventId, ctrl, null, null);
	}

	/**
	 * Callers check hasNextMethod first, since Vector.get throws on a cursor outside the list.
	 * Return codes: -2 steps back one, -1 rewinds to 0 and stops, 0 advances and returns true so
	 * the caller keeps looping, 1 advances but returns false so the caller stops with the chain
	 * paused at the next step. Any other code leaves the cursor alone and returns false.
	 */
	public final boolean executeStepWithArgs(int eventId, EmBaseCtrl ctrl, DataRecord quoteData, Vector histKLineList) {
		boolean proceed = false;

		switch (((EmMethod) (methods.get(index))).doMethod(eventId, ctrl, quoteData, histKLineList)) {
			case -2:
				index--;
				break;
			case -1:
				index = 0;
				proceed = false;
				break;
			case 0:
				index++;
				proceed = true;
				break;
			case 1:
				index++;
				break;
		}
		return proceed;
	}

	public final int getTag() {
		return tag;
	}

	/**
	 * Linear search on getPkgId; the first match in chain order wins.
	 */
	public final EmMethod findMethodById(int id) {

		if (methods == null || methods.size() == 0) return null;

		EmMethod method;

		for (int i = 0; i < methods.size(); i++) {

			method = (EmMethod) methods.get(i);

			if (method != null && method.getPkgId() == id) {
				return method;
			}
		}

		return null;
	}

	public final Vector getPreMethods() {
		return preMethods;
	}

	public final Vector getPostMethods() {
		return postMethods;
	}

	/**
	 * Moves past the current step without running it.
	 */
	public final void advance() {
		index++;
	}

	/**
	 * Removes one occurrence of each pre and post method, undoing what addMethods or addAllMethods
	 * appended, so only the steps parsed before the conditional part remain.
	 */
	public final void reset() {
		index = 0;
		for (int i = 0; i < preMethods.size(); i++) {
			methods.remove(preMethods.get(i));
		}

		for (int i = 0; i < postMethods.size(); i++) {
			methods.remove(postMethods.get(i));
		}
	}

	/**
	 * Puts the cursor past the last step, so a run in progress stops after its current step.
	 */
	public final void finish() {
		index = methods.size();
	}

	public final boolean isAtStart() {
		return index == 0;
	}

	/**
	 * Also rewinds the cursor to 0 when it is outside the list. Example: with 3 steps and index 3,
	 * it returns false and index becomes 0, so a finished chain reads as at start.
	 */
	public final boolean hasNextMethod() {

		boolean hasNext = false;

		if (index >= 0 && index <= methods.size() - 1) {
			hasNext = true;
		} else {
			index = 0; // 以免溢出index
		}

		return hasNext;
	}
}

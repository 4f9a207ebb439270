package jet.textobj;

import jet.util.Assertion;

/**
 * 문자열을 찾는 기능을 수행한다.
 */
public class Matcher {
	// ignore case의 경우를 고려해서 검색 string의 modify를 최소화한다.
	// 새로 검색할 string(findText)이 이전에 study한(buildLastIndex() buildShift())
	// string(builtFor)과 같지 않는 경우에만 buildLastIndex buildShift를 수행하도록
	// 구현

	private boolean wholeWord = false;
	private boolean matchCase = false;
	private boolean backward = false;
	private boolean selectionValid = false;


	private String findText = "";
	private String lastText = "";

	private CharPoint curPoint;
	private CharPoint matchStart;

	// 일치한 구간: matchStart...scanEnd
	private CharPoint scanEnd;

	private CharPoint nextPoint;
	private CharPoint prevPoint;

	/** Find/Replace 수행하기 위해 Selection 을 이용한다 */
	private CharSelection selection;
	private Caret caret;
	private TextobjHolder holder;

	// 직전에 찾은 것이 있으면 beep을 생략한다
	private boolean matchedFlag = false;

	public void resetMatcher(TextobjHolder theHolder, CharSelection theSelection, Caret theCaret) {
		holder = theHolder;
		selection = theSelection;
		caret = theCaret;
	}

	/**
	 * Recomputes the start point and the point where the scan stops. It also records whether a
	 * selection existed, which changes how the stop point is found.
	 */
	private void syncState() {
		curPoint = resolveNextPoint();
		selectionValid = selection.isValid();
	}

	private CharPoint resolveNextPoint() {
		if (selection.isValid()) {
			nextPoint = selection.startCrack.getRightCharPointSafe();
			prevPoint = selection.endCrack.getLeftCharPointSafe();

		} else {
			// Without a selection, the scan starts at the caret and must stop findText.length()
			// characters past it, in the search direction, so a full wrap is detected.
			nextPoint = stepPoint();

			prevPoint = stepSearch();
		}

		return nextPoint;
	}

	private CharPoint stepPoint() {
		CharPoint jmp = null;
		if (backward) {
			jmp = caret.getRightCharPointSafe();

		} else {
			if (caret.isPageHead()) {
				jmp = holder.endPoint();
			} else {
				// 해당 Caret의 글자를 가져온다
				jmp = caret.getLeftCharPointSafe();
			}
		}

		return jmp;
	}

	private CharPoint stepSearch() {
		CharPoint jmp = null;
		if (backward) {
			jmp = advanceBack(nextPoint);
		} else {
			jmp = advanceForward(nextPoint);
		}

		return jmp;
	}

	private boolean moved = true;

	private int readLeft() {
		int c;

		if (selection.isValid() &&
				curPoint.equals(prevPoint)) {
			// 만나면 무조건 sync를 맞춘다
			syncState();

			c = curPoint.getCurCharUnit();
		}else
		{
			// Reaching the end of the text wraps to the start, so the search continues past the
			// end of the document.
			moved = curPoint.advance();
			if (!moved) {
				// 더 이상 진행할 수 없으면 처음으로 jmp한다
				curPoint = holder.startPoint();
				c = curPoint.getCurCharUnit();
			}
			else
			{
				c = curPoint.getCurCharUnit();
			}

		}

		return c;
	}

	private int readRight() {
		int c;

		if (selection.isValid() &&
				curPoint.equals(nextPoint)) {
			syncState();
			c = curPoint.getCurCharUnit();

		}else
		{
			moved = curPoint.retreat();
			if (!moved) {
				// 더 이상 되돌아갈 수 없으면 끝으로 jmp한다
				curPoint = holder.endPoint();
				c = curPoint.getCurCharUnit();
			}
			else
			{

				c = curPoint.getCurCharUnit();
			}
		}

		return c;
	}

	private int readChar() {
		int c;
		if (backward) {
			c = readRight();
			return normalizeCase(c);
		}else
		{
			c = readLeft();
			return normalizeCase(c);
		}
	}

	private int normalizeCase(int c) {
		if (matchCase)
			return c;
		else
			return (int) Character.toLowerCase((char) c);
	}

	private boolean matchRun() {
		if (curPoint.equals(prevPoint)) {
			if (!matchedFlag) {
				// 직전에 찾은 것이 없을 때만 beep을 울린다
				TextobjHolder.beep();
			}
			// Meeting the stop point ends the search. The beep sounds only if nothing was found
			// since the last wrap.
			matchedFlag = false;

			// 만나면 바로 sync를 맞춘다
			syncState();
			return true;
		}

		return false;
	}

	private CharPoint advanceForward(CharPoint point) {
		CharPoint jmp = point;

		int str_len = findText.length();

		if (selectionValid) {
			for (int i = 0; i < str_len; i++) {
				// Selection인 경우
				if (jmp.getNextCharPoint() == null) {
					jmp = holder.startPoint();
					return jmp;
				} else {
					jmp = jmp.getNextCharPoint();
					if (jmp.equals(prevPoint)) {
						return jmp;
					}
				}
			}

		} else {
			for (int i = 0; i < str_len; i++) {
				if (jmp.getNextCharPoint() == null) {
					jmp = holder.endPoint();
					break;
				} else {
					jmp = jmp.getNextCharPoint();
				}
			}
		}

		return jmp;
	}

	private CharPoint advanceBack(CharPoint point) {
		CharPoint jmp = point;

		int str_len = findText.length();

		if (selectionValid) {
			for (int i = 0; i < str_len; i++) {
				if (jmp.getPrevCharPoint() == null) {
					jmp = holder.endPoint();
					return jmp;
				} else {
					jmp = jmp.getPrevCharPoint();
					// Selection
					if (jmp.equals(nextPoint)) {
						return jmp;
					}
				}
			}

		} else {
			for (int i = 0; i < str_len; i++) {
				if (jmp.getPrevCharPoint() == null) {
					jmp = holder.startPoint();
					break;
				} else {
					jmp = jmp.getPrevCharPoint();
				}
			}
		}

		return jmp;
	}

	private void computeBounds()
	{
		if (backward) {
			// A backward search reads in reverse, so the current point is the match's far end and
			// matchStart is found by stepping forward.
			matchStart = curPoint;
			int str_len = findText.length();

			scanEnd = matchStart;
			for (int i=0;i<str_len;i++)
			{
				matchStart = matchStart.getNextCharPoint();
			}

		}else
		{
			scanEnd = curPoint.getNextCharPoint();
			int str_len = findText.length();

			matchStart = scanEnd;
			for (int i=0;i<str_len;i++)
			{
				matchStart = matchStart.getPrevCharPoint();
			}
		}
	}

	// 찾은 구간을 선택한다
	private void markMatch(String toFind, Obj matchLine, int counting) {
		matchedFlag = true;
		holder.select(matchStart, scanEnd, true);
	}

	public void find(boolean theWholeWord, boolean theMatchCase,
					 boolean theBackward, String sFindWhat) {

		if (sFindWhat.length() < 1) {
			Assertion.ASSERT(false, "sFindWhat String is null");
			return;
		}

		wholeWord = theWholeWord;
		matchCase = theMatchCase;
		backward = theBackward;

		findText = new String(sFindWhat);
		lastText = findText;

		syncState();

		searchNext();
	}

	// 다음 것을 찾는다
	private boolean searchNext() {
		findText = lastText;
		// 길이가 0이면 무조건 false
		if (findText.length() < 1) {
			return false;
		}

		// ignore case인 경우는 무조건 소문자로 변경해서 검색한다
		if (!matchCase)
			findText = findText.toLowerCase();

		// A backward search scans characters in reverse order, so the pattern is reversed to
		// match. For example, "abc" becomes "cba".
		if (backward)
			findText = reverse(findText);

		prepareFind();
		if (curPoint == null)
			syncState();

		return isSingleMatch();
	}

	private boolean isSingleMatch() {
		int count=0;

		if (selection.isValid()) {
			// selection을 해제한다
			holder.cancelSelection();
		}

		int returnValue;
		windowFilled = false;
		while (true) {
			if ((returnValue = matchLoop()) != 0)
				break;
		}

		if (returnValue==1)
			return true;

		return false;
	}

	public void replace(String sReplaceWith) {
		if (selection.isValid()) {
			// 가져오고 지우고 넣고 새로 정보를 얻어온다
			holder.cutSelection(true);

			if (sReplaceWith.length()>0)
				holder.insertStringAtCaret(sReplaceWith);

			syncState();
		}
	}

	public void replaceAll(String sFindWhat, String sReplaceWith) {
		syncState();

		// 보이는 것을 변경하지 않기 위해
		holder.setLockPaint(true);

		if (sFindWhat.length() < 1) {
			holder.setLockPaint(false);
			return;
		}

		findText = sFindWhat;
		lastText = findText;

		while (searchNext()) {
			replace(sReplaceWith);
		}

		holder.setLockPaint(false);
	}

	// Boyer/Moore Algorithm

	// ASCII까지만 보겠다는 것
	private CharSet charSet = new AsciiCharSet();

	// 문자별로 pattern에서 마지막에 나온 index+1 을 둔다
	// 0의 값은 존재를 하지 않는다는 의미이다
	private int [] lastIndexTable;

	private int [] shiftTable;

	// lastIndex 와 shift table이 buildshift() buildLastIndex()로 함수는
	// 다음의 문자열을 이용해서 수행되었을 때에 재사용된다
	private String builtFor = "";

	private int [] window;
	private int windowPos;
	private boolean windowFilled = false;

	private void prepareFind() {
		// 길이가 0이면 무시한다
		if (findText.length() < 1) {
			return;
		}

		// 앞에서 처리한 것이 이번 것과 같다면 ... skip한다
		if (findText == builtFor) {
			return;
		}

		builtFor = findText;
		buildLastIndex();
		buildShift();
	}

	// Whole Word Search인 경우의 보정게 대한 판정을 담당
	private boolean isWordBoundary()
	{
		if (backward)
			return isStartBoundary(scanEnd) && isEndBoundary(matchStart);
		else
			return isStartBoundary(matchStart) && isEndBoundary(scanEnd);
	}

	private boolean isStartBoundary(CharPoint jmp)
	{
		if (jmp.getLeftCrack().posInLine==0)
		{
			return true;
		}

		char c = (char) jmp.getPrevCharPoint().getCurCharUnit();

		// 글자 또는 숫자가 아니어야 한다
		return (!Character.isLetterOrDigit(c));
	}

	private boolean isEndBoundary(CharPoint jmp)
	{
		if (jmp.getRightCrack() == null || jmp.getRightCrack().isLineTail()) {
			return true;
		}

		char c = (char) jmp.getCurCharUnit();
		// 글자 또는 숫자가 아니어야 한다
		return (!Character.isLetterOrDigit(c));
	}

	// g = 읽은 글자 수
	// j = 비교를 멈출 pattern 의 위치
	// i = windows 상의 글자 중 mismatch가 발생된 위치
	// newCurCharUnit = 새로 읽은 charactor
	// matchLength = 매칭중의 글자 수
	private int matchLoop()
	{
		// Returns 1 on a match, 0 when the caller should retry (a rejected whole-word hit or a -2
		// read), and -1 when the search must stop.
		int g, j, i, newCurCharUnit, matchLength;
		boolean quitSearching;

		g = j = i = newCurCharUnit = matchLength = 0;
		quitSearching=false;

		if ((matchLength = findText.length()) < 1) {
			return -1;
		}

		// window is a circular buffer of the last matchLength characters read. The oldest
		// character is at windowPos.
		window = new int [matchLength];

		// findText를 char Array형태로 사용한다
		char [] cStr = findText.toCharArray();

		windowPos = 0;

		// window 가득 채울때까지...
		for (int k=0 ; k<window.length ; k++)
		{

			newCurCharUnit = readChar();
			if (windowFilled && matchRun()) {
				return -1;
			}
			if (newCurCharUnit == -1) {
				return -1;
			}

			if (newCurCharUnit == -2) {
				return 0;
			}

			window[windowPos]=newCurCharUnit;
			windowPos=(windowPos+1)%window.length;
		}
		windowFilled = true;

		while (!quitSearching)
		{

			i=matchLength-1;

			// 글자 패턴중 i 까지의 글자가 매치되는 것을 확인한다
			while ((i>=j) && (cStr[i] == (char) window[(windowPos+i)%window.length])) {
				i--;
			}

			if (i<j) {
				// 만족되는 경우이므로 검색이 완료
				computeBounds();

				if (wholeWord) {

					if (isWordBoundary()) {
						markMatch(findText, curPoint.getObj(), g);
						return 1;

					}else
					{
						return 0;
					}

				}else
				{
					markMatch(findText, curPoint.getObj(), g);
					return 1;
				}
			}

			// shift table 변위를 계산한다
			int shift=shiftTable[i];

			// character table 변위를 계산한다
			int bad=window[(windowPos+i)%window.length];
			int move=(i+1)-(bad<lastIndexTable.length ? lastIndexTable[bad] : findText.lastIndexOf(bad)+1);

			// The larger of the two shifts is taken. After either shift the whole pattern is
			// compared again.
			if (shift>=move) {
				j=0;
				g+=shift;

				for (int k=0 ; k<shift ; k++)
				{
					// 변위값만큼 readChar를 한다
					newCurCharUnit=readChar();
					// 검색 끝 지점에 도달하면 멈춘다
					if (matchRun()) {
						return -1;
					}

					if (newCurCharUnit==-1) {
						return -1;
					}

					if (newCurCharUnit==-2) {
						return 0;
					}

					window[windowPos]=newCurCharUnit;
					windowPos=(windowPos+1)%window.length;
				}
			}else
			{

				g+=move;
				for (int k=0 ; k<move ; k++)
				{
					// 변위값만큼 readChar를 한다
					newCurCharUnit=readChar();
					// 검색 끝 지점에 도달하면 멈춘다
					if (matchRun()) {
						return -1;
					}

					if (newCurCharUnit==-1) {
						return -1;
					}

					if (newCurCharUnit==-2) {
						return 0;
					}

					window[windowPos]=newCurCharUnit;
					windowPos=(windowPos+1)%window.length;
				}

				j=0;
			}

		}

		return -1;
	}

	// prefix function for Knuth-Morris-Pratt algorithm
	private int [] prefixTable(String pattern)
	{
		int m=pattern.length();

		int [] pi=new int [m];

		int j = 0;   // length of current prefix
		pi[0]=0;

		for(int i=1 ; i<m ; i++)
		{
			j=pi[i-1];

			// pi[i] is the length of the longest proper prefix that is also a suffix of
			// pattern[0..i]. For example, "abab" gives [0,0,1,2].
			while ((j>0) && (pattern.charAt(j)!=pattern.charAt(i))) {
				j=pi[j-1];
			}

			if (pattern.charAt(j)==pattern.charAt(i)) {
				j++;
			}

			pi[i]=j;
		}

		return pi;
	}

	private void buildLastIndex() {
		int len = findText.length();
		int i;

		lastIndexTable = new int [charSet.getSize()];
		for (i=0 ; i<charSet.getSize() ; i++)
			lastIndexTable[i]=0;

		for (i=0 ; i<len ; i++) {
			// Stores index+1 so that 0 can mean the character is absent. A later occurrence
			// overwrites an earlier one.
			if (findText.charAt(i) < lastIndexTable.length)
				lastIndexTable[findText.charAt(i)]=i+1;
		}
	}

	private void buildShift()
	{
		int m = findText.length();
		shiftTable = new int [m];

		int [] suffix;

		suffix = prefixTable(findText);

		int [] revSuffix = prefixTable(reverse(findText));

		for (int i=0;i<m;i++) {
			// The default shift for every position is the pattern length minus its longest border.
			// For example, "abab" shifts by 4-2 = 2.
			shiftTable[i]= m-suffix[m-1];
		}

		int pos=0;
		for (int i=0;i<m;i++)
		{
			// The borders of the reversed pattern give the suffix repeats, which lower the shift
			// at the position just before each repeated suffix.
			pos = m-1-revSuffix[i];
			if (shiftTable[pos] > i - revSuffix[i] + 1) {
				shiftTable[pos] = i - revSuffix[i] + 1;
			}
		}

		return;
	}

	private String reverse(String  str)
	{
		char[] charArray = str.toCharArray();

		int len = str.length()-1;
		for(int i=0;i<len;i++,len--)
		{
			char tempchar = charArray[i];
			charArray[i] = charArray[len];
			charArray[len] = tempchar;
		}

		return (new String(charArray));
	}

}

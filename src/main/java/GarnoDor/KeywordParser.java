/*
 * Turns a parsed element into a Statement object by matching its keyword against each statement
 * class's KEYWORDS set in a fixed order and building the first match from the ParseContext. Names
 * that match no class fall back to a GenericStatement when KeywordRegistry knows them; otherwise a
 * ParseException is raised. The built statement is stored on the context as its currentStatement,
 * which also stops a later call on that context from building another. A parent context whose own
 * statement is a ChildListener is then told that this child was parsed.
 */
package GarnoDor;

import java.util.Enumeration;

public class KeywordParser {

	/**
	 * Returns null, not a statement, when the context was already handled, so callers must treat
	 * null as nothing new built.
	 */
	public static Statement parseKeyword(ParseContext context) throws ParseException{
		Statement keywordStmt = null;
		
		String keywordName = context.getKeyword();
		// A context holds at most one statement; once it is set at the end of this method, any
		// repeat call stops here.
		if(context.currentStatement != null) {
			return null;
		}
		
		// The element name is checked before the keyword, so an invalid element name fails even
		// when the keyword itself would match.
		if(ElementValidator.isValid(context.getElementName())){
			// The first branch whose KEYWORDS matches wins, so if two sets ever share a name,
			// moving a branch changes which class is built.
			if(KeywordCommandA.KEYWORDS.matches(keywordName)) {
				keywordStmt = new KeywordCommandA(context);
			}else if(KeywordCommandB.KEYWORDS.matches(keywordName)) {
				keywordStmt = new KeywordCommandB(context);
			}else if(KeywordCommandC.KEYWORDS.matches(keywordName)) {
				keywordStmt = new KeywordCommandC(context);
			}else if(KeywordCommandD.KEYWORDS.matches(keywordName)) {
				keywordStmt = new KeywordCommandD(context);
			}else if(OptionStatement.KEYWORDS.matches(keywordName)){
				keywordStmt = new OptionStatement(context);
			}else if(KeywordCommandE.KEYWORDS.matches(keywordName)){
				keywordStmt = new KeywordCommandE(context);
			}else if(KeywordCommandF.KEYWORDS.matches(keywordName)){
				keywordStmt = new KeywordCommandF(context);
			}else if(KeywordCommandG.KEYWORDS.matches(keywordName)){
				keywordStmt = new KeywordCommandG(context);
			}else if(KeywordCommandH.KEYWORDS.matches(keywordName)){
				keywordStmt = new KeywordCommandH(context);
			}else if(KeywordCommandI.KEYWORDS.matches(keywordName)){
				keywordStmt = new KeywordCommandI(context);
			}else if(KeywordCommandJ.KEYWORDS.matches(keywordName)){
				keywordStmt = new KeywordCommandJ(context);
			}else if(KeywordCommandK.KEYWORDS.matches(keywordName)){
				keywordStmt = new KeywordCommandK(context);
			}else if(KeywordCommandL.KEYWORDS.matches(keywordName)){
				keywordStmt = new KeywordCommandL(context);
			}else if(KeywordCommandM.KEYWORDS.matches(keywordName)){
				keywordStmt = new KeywordCommandM(context);
			}else if(KeywordCommandN.KEYWORDS.matches(keywordName)){
				keywordStmt = new KeywordCommandN(context);
			}else if(KeywordCommandO.KEYWORDS.matches(keywordName)){
				keywordStmt = new KeywordCommandO(context);
			}else if(KeywordCommandP.KEYWORDS.matches(keywordName)){
				keywordStmt = new KeywordCommandP(context);
			}else if(KeywordCommandQ.KEYWORDS.matches(keywordName)){
				keywordStmt = new KeywordCommandQ(context);
			}else if(KeywordCommandR.KEYWORDS.matches(keywordName)){
				keywordStmt = new KeywordCommandR(context);
			}else if(KeywordCommandS.KEYWORDS.matches(keywordName)){
				keywordStmt = new KeywordCommandS(context);
			}else if(KeywordCommandT.KEYWORDS.matches(keywordName)){
				keywordStmt = new KeywordCommandT(context);
			}else if(KeywordCommandU.KEYWORDS.matches(keywordName)){
				keywordStmt = new KeywordCommandU(context);
			}else if(KeywordCommandV.KEYWORDS.matches(keywordName)){
				keywordStmt = new KeywordCommandV(context);
			}else if(KeywordCommandW.KEYWORDS.matches(keywordName)){
				keywordStmt = new KeywordCommandW(context);
			}else if(KeywordCommandX.KEYWORDS.matches(keywordName)){
				keywordStmt = new KeywordCommandX(context);
			}else if(KeywordCommandY.KEYWORDS.matches(keywordName)){
				keywordStmt = new KeywordCommandY(context);
			}else if(KeywordCommandZ.KEYWORDS.matches(keywordName)){
				keywordStmt = new KeywordCommandZ(context);
			}else if(KeywordCommandAB.KEYWORDS.matches(keywordName)){
				keywordStmt = new KeywordCommandAB(context);
			}else if(KeywordCommandAA.KEYWORDS.matches(keywordName)){
				keywordStmt = new KeywordCommandAA(context);
			}else if(KeywordCommandAJ.KEYWORDS.matches(keywordName)){
				keywordStmt = new KeywordCommandAJ(context);
			}else if(OpStatement.KEYWORDS.matches(keywordName)) {
				
				// an attribute whose name starts with "op" turns this into an option statement
				boolean opversion = false;
				// Attribute names are lowercased before the prefix test, so both "Option" and
				// "OPNAME" turn into names starting with "op" and switch the result; the loop
				// stops at the first such attribute.
				Enumeration attributes = context.attributes.elements();
				while(attributes.hasMoreElements()){
					Attribute attr = (Attribute)attributes.nextElement();
					if(attr.getName().toLowerCase().startsWith("op")){
						opversion = true;
						break;
					}
				}
				
				
				if(opversion){
					// The same OptionStatement class as the earlier branch is built here, but it
					// is flagged through setOption(true) because it was reached through the
					// OpStatement keyword.
					keywordStmt = new OptionStatement(context);
					((OptionStatement) keywordStmt).setOption(true);
				} else {
					keywordStmt = new OpStatement(context);
				}
			}else if(KeywordCommandAD.KEYWORDS.matches(keywordName)){
				keywordStmt = new KeywordCommandAD(context);
			}else if(KeywordCommandAF.KEYWORDS.matches(keywordName)){
				keywordStmt = new KeywordCommandAF(context);
			}else if(KeywordCommandAE.KEYWORDS.matches(keywordName)){
				keywordStmt = new KeywordCommandAE(context);
			}else if(KeywordCommandAG.KEYWORDS.matches(keywordName)){
				keywordStmt = new KeywordCommandAG(context);
			}else if(KeywordCommandAH.KEYWORDS.matches(keywordName)){
				keywordStmt = new KeywordCommandAH(context);
			}else if(KeywordCommandAI.KEYWORDS.matches(keywordName)){
				keywordStmt = new KeywordCommandAI(context);
			}else {
				// Only keywords the registry holds get the GenericStatement fallback, looked up
				// with the keyword name as given; anything else is rejected just below.
				if(KeywordRegistry.getKeywords().containsKey(keywordName)){
					keywordStmt = new GenericStatement(context);
				}else{
					throw new ParseException("rsb:parse", "Could not recognize the keyword \'" + keywordName + "\'. Please verify the keyword name.", context);
				}
			}
			
			// Set before the parent is notified, so a listener reading this context already sees
			// the new statement.
			context.currentStatement = keywordStmt;
			if(context.getParent() != null && context.getParent().currentStatement instanceof ChildListener){
				((ChildListener)context.getParent().currentStatement).onStatementParsed(context);
			}
			return keywordStmt;
		}else{
			// Unlike the message above, this one reports the element name, since that is what
			// failed validation.
			throw new ParseException("rsb:parse", "Could not recognize the keyword \'" + context.getElementName() + "\'. Please verify the keyword name.", context);
		}
	}
}

/*
 * Pairs a preprocessor category with an output mode from the testconfig types; it carries no JAXB
 * annotations. Both constructors leave the mode set to CONDENSED when none is given.
 */
package eu.britevex.esub.validator.xml.preprocess;

import eu.britevex.esub.validator.xml.testconfig.PreprocessorCategoryType;
import eu.britevex.esub.validator.xml.testconfig.PreprocessorOutputModeType;

public class PreprocessTask {
	private PreprocessorCategoryType category;
	private PreprocessorOutputModeType outputMode;
  
  public PreprocessTask(PreprocessorCategoryType category, 
          PreprocessorOutputModeType outputMode) {
    this.category = category;
    // A null mode becomes CONDENSED, so new PreprocessTask(cat, null) has the same mode as new
    // PreprocessTask(cat).
    if (outputMode == null) {
      outputMode = PreprocessorOutputModeType.CONDENSED;
    }
    this.outputMode = outputMode;
  }

  public PreprocessTask(PreprocessorCategoryType category) {
    this(category, PreprocessorOutputModeType.CONDENSED);
  }

  public PreprocessorCategoryType getCategory() {
    return category;
  }

  public void setCategory(PreprocessorCategoryType category) {
    this.category = category;
  }

  public PreprocessorOutputModeType getOutputMode() {
    return outputMode;
  }

  /**
   * Stores the value as is; unlike the constructor, it does not replace null with CONDENSED.
   */
  public void setOutputMode(PreprocessorOutputModeType outputMode) {
    this.outputMode = outputMode;
  }
}

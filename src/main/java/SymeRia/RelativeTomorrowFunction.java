/*
 * Supplies the TOMORROW date range: getStart returns midnight one day after now and getEnd
 * midnight two days after now, both converted through the query context's date converter, so the
 * range covers the whole next calendar day.
 */
package SymeRia;

class RelativeTomorrowFunction extends RelativeDateFunction {

	public RelativeTomorrowFunction(QueryContext f) {
		super(f);
	}

	@Override
	public String getName() {
		return "TOMORROW";
	}

	@Override
	public TypedValue getStart() {
		DateTimeValue date = new DateTimeValue();
		date.addDays(1);
		DateTimeValue midnight = new DateTimeValue(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0);
		return new TypedValue(
				ValueType.DATETIME,
				this.context.getDateConverter().toValue(midnight));
	}

	@Override
	public TypedValue getEnd() {
		DateTimeValue date = new DateTimeValue();
		date.addDays(2);
		DateTimeValue midnight = new DateTimeValue(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0);
		return new TypedValue(
				ValueType.DATETIME,
				this.context.getDateConverter().toValue(midnight));
	}	
}

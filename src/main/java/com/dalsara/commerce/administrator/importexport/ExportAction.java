/*
 * Streams the records of one table as a delimited download. The criteria start from the export
 * form's properties, are overridden by the request parameters, and span IDs from 0 to the largest
 * ID the processor reports. The columns are the selected fields, or the table's column names, or,
 * for dynamic rows, the string-valued keys found in those rows. Each row is written with opencsv
 * using the delimiter the output format picks. Any exception is logged and turned into an error
 * message on the failure forward.
 */
package com.dalsara.commerce.administrator.importexport;

import au.com.bytecode.opencsv.CSVWriter;
import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.importexport.ImportExportProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.LazyDynaBean;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Exports the records of the chosen table (the form's tableName) as a download: the selected
 * fields, or all of them, separated as the output format says (csv, pipe, else tab).
 */
public class ExportAction extends BaseAction {

	static Log log = LogFactory.getLog(ExportAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		ExportForm baseForm = (ExportForm) form;
		try {
			ImportExportProcessor processor = ((BusinessObjectFactory) request.getAttribute("businessObjectFactory")).createObject(ImportExportProcessor.class);
			Map parameters = PropertyUtils.describe(baseForm);
			// putAll runs after describe, so a request parameter with the same name as a form
			// property replaces that property's value.
			parameters.putAll(flatten(request.getParameterMap()));
			parameters.put("firstID", Integer.valueOf(0));
			// The upper bound is loaded before the export query runs, so the range covers every
			// record up to the current maximum ID.
			parameters.put("lastID", Integer.valueOf(processor.loadMaxID(parameters)));
			Collection rows = processor.processExport(parameters);
			// Selected fields are used only when some are chosen and fieldsAll is not "true".
			// Otherwise the column list is rebuilt below.
			Collection fields = baseForm.getSelectedFields() != null && !"true".equals(baseForm.getFieldsAll())
					? java.util.Arrays.asList(baseForm.getSelectedFields()) : null;
			if (fields == null) {
				fields = processor.loadColumnNames(baseForm.getTableName(), false);
				if (rows != null && !rows.isEmpty() && rows.iterator().next() instanceof LazyDynaBean) {
					// order rows: the query's columns, which the DAO hands over as strings
					fields = new TreeSet();
					for (Object row : rows) {
						for (Map.Entry e : (java.util.Set<Map.Entry>) ((LazyDynaBean) row).getMap().entrySet()) {
							// Values that are not strings are skipped as columns. The TreeSet
							// sorts the names and drops a key seen in more than one row.
							if (e.getValue() instanceof String) fields.add(e.getKey());
						}
					}
				}
			}
			String format = baseForm.getOutputFormat();
			// Any format other than CSV or pipe, null included, gives a tab. For example, the pipe
			// format yields '|' and a ".txt" filename, because only a comma gets ".csv".
			char delimiter = ExportForm.OUTPUT_FORMAT_CSV.equals(format) ? ',' : ExportForm.OUTPUT_FORMAT_PIPE.equals(format) ? '|' : '\t';
			response.setContentType("text/csv;charset=UTF-8");
			response.setHeader("Content-Disposition", "attachment; filename=" + baseForm.getTableName() + (delimiter == ',' ? ".csv" : ".txt"));
			CSVWriter writer = new CSVWriter(response.getWriter(), delimiter);
			// The header line is written only when headerRow is exactly "true", using the same
			// field order as the data cells.
			if ("true".equals(baseForm.getHeaderRow())) {
				writer.writeNext((String[]) fields.toArray(new String[0]));
			}
			for (Object row : rows == null ? new ArrayList() : rows) {
				List<String> values = new ArrayList<String>();
				for (Object field : fields) {
					// Missing map entries and unreadable bean properties both become "", so every
					// line keeps one cell per field.
					values.add(row instanceof LazyDynaBean ? String.valueOf(((LazyDynaBean) row).getMap().get(field) == null ? "" : ((LazyDynaBean) row).getMap().get(field))
							: PropertyUtils.isReadable(row, (String) field) ? BeanUtils.getProperty(row, (String) field) : "");
				}
				writer.writeNext(values.toArray(new String[0]));
			}
			writer.flush();
			// Returning null tells Struts the response has already been written, so no forward is
			// processed.
			return null;
		} catch (Exception e) {
			log.error("Export failed: ", e);
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.detail", e.getMessage()));
			saveErrors(request, errors);
			return mapping.findForward("failure");
		}
	}

	/** The request's single-valued parameters (ordersAll, statusAll, startDate, ...) as strings. */
	protected Map flatten(Map<String, String[]> parameterMap) {
		// Collapses the servlet parameter map into one string per parameter name.
		Map map = new java.util.HashMap();
		for (Map.Entry<String, String[]> e : parameterMap.entrySet()) {
			// For example, ["a","b"] becomes "a,b". An empty array becomes "" because its length
			// is not 1 and joining nothing yields an empty string.
			map.put(e.getKey(), e.getValue().length == 1 ? e.getValue()[0] : String.join(",", e.getValue()));
		}
		return map;
	}
}

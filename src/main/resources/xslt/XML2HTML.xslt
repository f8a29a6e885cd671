<?xml version="1.0" encoding="UTF-8"?>
<!-- Validation result (esub-validator-result) as HTML page: submission, test configuration, summary, tests, issues. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8" indent="no"/>

	<xsl:template match="/esub-validator-result">
		<html>
			<head>
				<meta charset="UTF-8"/>
				<title>Validation result <xsl:value-of select="submission/dossier-title"/></title>
				<style>
					body { font-family: sans-serif; font-size: 10pt; }
					table { border-collapse: collapse; margin-bottom: 1em; }
					th, td { border: 1px solid #999; padding: 2px 6px; text-align: left; vertical-align: top; }
					.passed { color: #28A745; } .failed, .error { color: #DC3545; } .skipped, .warning { color: #E0A800; } .info { color: #007BFF; }
				</style>
			</head>
			<body>
				<h1>eSubmission Validator result</h1>
				<xsl:apply-templates select="submission"/>
				<xsl:apply-templates select="validation"/>
				<xsl:apply-templates select="environment"/>
			</body>
		</html>
	</xsl:template>

	<xsl:template match="submission">
		<h2>Submission</h2>
		<table>
			<tr><th>Standard / version</th><td><xsl:value-of select="standard-type"/> / <xsl:value-of select="standard-version"/></td></tr>
			<tr><th>Dossier title</th><td><xsl:value-of select="dossier-title"/></td></tr>
			<tr><th>Submission title</th><td><xsl:value-of select="title"/></td></tr>
			<tr><th>Version / date</th><td><xsl:value-of select="version"/> / <xsl:value-of select="substring(date, 1, 10)"/></td></tr>
			<tr><th>Location</th><td><xsl:value-of select="location"/></td></tr>
		</table>
	</xsl:template>

	<xsl:template match="validation">
		<h2>Test configuration</h2>
		<table>
			<tr><th>Name</th><td><xsl:value-of select="test-configuration/name"/></td></tr>
			<tr><th>Scope / version</th><td><xsl:value-of select="test-configuration/scope"/> / <xsl:value-of select="test-configuration/version"/></td></tr>
			<tr><th>Description</th><td><xsl:value-of select="test-configuration/description"/></td></tr>
			<tr><th>Validation date</th><td><xsl:value-of select="validationdate"/></td></tr>
		</table>
		<h2>Summary</h2>
		<p>Tests: <xsl:value-of select="test-result-summary/@passed"/> passed, <xsl:value-of select="test-result-summary/@failed"/> failed,
			<xsl:value-of select="test-result-summary/@skipped"/> skipped.
			Issues: <xsl:value-of select="issue-summary/@error"/> errors, <xsl:value-of select="issue-summary/@warning"/> warnings,
			<xsl:value-of select="issue-summary/@info"/> infos.</p>
		<xsl:if test="issue-summary/issue">
			<table>
				<tr><th>Category</th><th>Count</th><th>Description</th></tr>
				<xsl:for-each select="issue-summary/issue">
					<tr><td><xsl:value-of select="@category"/></td><td><xsl:value-of select="@count"/></td><td><xsl:value-of select="description"/></td></tr>
				</xsl:for-each>
			</table>
		</xsl:if>
		<h2>Tests</h2>
		<table>
			<tr><th>Id</th><th>Name</th><th>Type</th><th>Description</th><th>Result</th></tr>
			<xsl:for-each select="test-configuration/tests/test">
				<tr><td><xsl:value-of select="test-id"/></td><td><xsl:value-of select="test-name"/></td><td><xsl:value-of select="test-type"/></td>
					<td><xsl:value-of select="test-description"/></td><td class="{result}"><xsl:value-of select="result"/></td></tr>
			</xsl:for-each>
		</table>
		<h2>Issues</h2>
		<table>
			<tr><th>Severity</th><th>Test Id</th><th>Category</th><th>Message</th><th>Recovery hint</th><th>Location</th></tr>
			<xsl:for-each select="issue-details/issue">
				<tr><td class="{severity}"><xsl:value-of select="severity"/></td><td><xsl:value-of select="test-id"/></td><td><xsl:value-of select="category"/></td>
					<td><xsl:value-of select="message"/></td><td><xsl:value-of select="diagnostics"/></td><td><xsl:value-of select="location"/></td></tr>
			</xsl:for-each>
		</table>
	</xsl:template>

	<xsl:template match="environment">
		<h2>Environment</h2>
		<table>
			<tr><th>User</th><td><xsl:value-of select="user-info/name"/>, <xsl:value-of select="user-info/organization"/>, <xsl:value-of select="user-info/contact"/></td></tr>
			<tr><th>System</th><td><xsl:value-of select="os-info/name"/>&#160;<xsl:value-of select="os-info/version"/> (<xsl:value-of select="os-info/architecture"/>), <xsl:value-of select="os-info/user"/></td></tr>
			<tr><th>Validator</th><td><xsl:value-of select="validator-runtime/name"/>&#160;<xsl:value-of select="validator-runtime/version"/></td></tr>
		</table>
	</xsl:template>
</xsl:stylesheet>

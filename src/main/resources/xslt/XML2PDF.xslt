<?xml version="1.0" encoding="UTF-8"?>
<!-- Validation result (esub-validator-result) as XSL-FO for FOP: submission, test configuration, summary, tests, issues. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">
	<xsl:output method="xml" encoding="UTF-8" indent="yes"/>

	<xsl:template match="/esub-validator-result">
		<fo:root font-family="Helvetica" font-size="9pt">
			<fo:layout-master-set>
				<fo:simple-page-master master-name="page" page-height="29.7cm" page-width="21cm" margin="1.5cm">
					<fo:region-body/>
				</fo:simple-page-master>
			</fo:layout-master-set>
			<fo:page-sequence master-reference="page">
				<fo:flow flow-name="xsl-region-body">
					<fo:block font-size="16pt" font-weight="bold" space-after="8pt">eSubmission Validator result</fo:block>
					<xsl:apply-templates select="submission"/>
					<xsl:apply-templates select="validation"/>
				</fo:flow>
			</fo:page-sequence>
		</fo:root>
	</xsl:template>

	<xsl:template name="heading">
		<xsl:param name="text"/>
		<fo:block font-size="12pt" font-weight="bold" space-before="10pt" space-after="4pt"><xsl:value-of select="$text"/></fo:block>
	</xsl:template>

	<xsl:template name="row">
		<xsl:param name="label"/>
		<xsl:param name="value"/>
		<fo:block><fo:inline font-weight="bold"><xsl:value-of select="$label"/>: </fo:inline><xsl:value-of select="$value"/></fo:block>
	</xsl:template>

	<xsl:template name="cell">
		<xsl:param name="value"/>
		<fo:table-cell border="0.5pt solid #999999" padding="2pt"><fo:block wrap-option="wrap"><xsl:value-of select="$value"/></fo:block></fo:table-cell>
	</xsl:template>

	<xsl:template match="submission">
		<xsl:call-template name="heading"><xsl:with-param name="text">Submission</xsl:with-param></xsl:call-template>
		<xsl:call-template name="row"><xsl:with-param name="label">Standard / version</xsl:with-param><xsl:with-param name="value" select="concat(standard-type, ' / ', standard-version)"/></xsl:call-template>
		<xsl:call-template name="row"><xsl:with-param name="label">Dossier title</xsl:with-param><xsl:with-param name="value" select="dossier-title"/></xsl:call-template>
		<xsl:call-template name="row"><xsl:with-param name="label">Submission title</xsl:with-param><xsl:with-param name="value" select="title"/></xsl:call-template>
		<xsl:call-template name="row"><xsl:with-param name="label">Version / date</xsl:with-param><xsl:with-param name="value" select="concat(version, ' / ', substring(date, 1, 10))"/></xsl:call-template>
		<xsl:call-template name="row"><xsl:with-param name="label">Location</xsl:with-param><xsl:with-param name="value" select="location"/></xsl:call-template>
	</xsl:template>

	<xsl:template match="validation">
		<xsl:call-template name="heading"><xsl:with-param name="text">Test configuration</xsl:with-param></xsl:call-template>
		<xsl:call-template name="row"><xsl:with-param name="label">Name</xsl:with-param><xsl:with-param name="value" select="test-configuration/name"/></xsl:call-template>
		<xsl:call-template name="row"><xsl:with-param name="label">Scope / version</xsl:with-param><xsl:with-param name="value" select="concat(test-configuration/scope, ' / ', test-configuration/version)"/></xsl:call-template>
		<xsl:call-template name="row"><xsl:with-param name="label">Description</xsl:with-param><xsl:with-param name="value" select="test-configuration/description"/></xsl:call-template>
		<xsl:call-template name="row"><xsl:with-param name="label">Validation date</xsl:with-param><xsl:with-param name="value" select="validationdate"/></xsl:call-template>

		<xsl:call-template name="heading"><xsl:with-param name="text">Summary</xsl:with-param></xsl:call-template>
		<fo:block>Tests: <xsl:value-of select="test-result-summary/@passed"/> passed, <xsl:value-of select="test-result-summary/@failed"/> failed,
			<xsl:value-of select="test-result-summary/@skipped"/> skipped. Issues: <xsl:value-of select="issue-summary/@error"/> errors,
			<xsl:value-of select="issue-summary/@warning"/> warnings, <xsl:value-of select="issue-summary/@info"/> infos.</fo:block>
		<xsl:for-each select="issue-summary/issue">
			<fo:block><xsl:value-of select="@category"/> (<xsl:value-of select="@count"/>): <xsl:value-of select="description"/></fo:block>
		</xsl:for-each>

		<xsl:call-template name="heading"><xsl:with-param name="text">Tests</xsl:with-param></xsl:call-template>
		<fo:table table-layout="fixed" width="100%">
			<fo:table-column column-width="15%"/><fo:table-column column-width="20%"/><fo:table-column column-width="13%"/>
			<fo:table-column column-width="40%"/><fo:table-column column-width="12%"/>
			<fo:table-header font-weight="bold">
				<fo:table-row><fo:table-cell border="0.5pt solid #999999" padding="2pt"><fo:block>Id</fo:block></fo:table-cell><fo:table-cell border="0.5pt solid #999999" padding="2pt"><fo:block>Name</fo:block></fo:table-cell><fo:table-cell border="0.5pt solid #999999" padding="2pt"><fo:block>Type</fo:block></fo:table-cell><fo:table-cell border="0.5pt solid #999999" padding="2pt"><fo:block>Description</fo:block></fo:table-cell><fo:table-cell border="0.5pt solid #999999" padding="2pt"><fo:block>Result</fo:block></fo:table-cell></fo:table-row>
			</fo:table-header>
			<fo:table-body>
				<xsl:for-each select="test-configuration/tests/test">
					<fo:table-row>
						<xsl:call-template name="cell"><xsl:with-param name="value" select="test-id"/></xsl:call-template>
						<xsl:call-template name="cell"><xsl:with-param name="value" select="test-name"/></xsl:call-template>
						<xsl:call-template name="cell"><xsl:with-param name="value" select="test-type"/></xsl:call-template>
						<xsl:call-template name="cell"><xsl:with-param name="value" select="test-description"/></xsl:call-template>
						<xsl:call-template name="cell"><xsl:with-param name="value" select="result"/></xsl:call-template>
					</fo:table-row>
				</xsl:for-each>
			</fo:table-body>
		</fo:table>

		<xsl:call-template name="heading"><xsl:with-param name="text">Issues</xsl:with-param></xsl:call-template>
		<xsl:if test="not(issue-details/issue)"><fo:block>No issues.</fo:block></xsl:if>
		<xsl:if test="issue-details/issue">
			<fo:table table-layout="fixed" width="100%">
				<fo:table-column column-width="10%"/><fo:table-column column-width="11%"/><fo:table-column column-width="17%"/>
				<fo:table-column column-width="32%"/><fo:table-column column-width="15%"/><fo:table-column column-width="15%"/>
				<fo:table-header font-weight="bold">
					<fo:table-row><fo:table-cell border="0.5pt solid #999999" padding="2pt"><fo:block>Severity</fo:block></fo:table-cell><fo:table-cell border="0.5pt solid #999999" padding="2pt"><fo:block>Test Id</fo:block></fo:table-cell><fo:table-cell border="0.5pt solid #999999" padding="2pt"><fo:block>Category</fo:block></fo:table-cell><fo:table-cell border="0.5pt solid #999999" padding="2pt"><fo:block>Message</fo:block></fo:table-cell><fo:table-cell border="0.5pt solid #999999" padding="2pt"><fo:block>Recovery hint</fo:block></fo:table-cell><fo:table-cell border="0.5pt solid #999999" padding="2pt"><fo:block>Location</fo:block></fo:table-cell></fo:table-row>
				</fo:table-header>
				<fo:table-body>
					<xsl:for-each select="issue-details/issue">
						<fo:table-row>
							<xsl:call-template name="cell"><xsl:with-param name="value" select="severity"/></xsl:call-template>
							<xsl:call-template name="cell"><xsl:with-param name="value" select="test-id"/></xsl:call-template>
							<xsl:call-template name="cell"><xsl:with-param name="value" select="category"/></xsl:call-template>
							<xsl:call-template name="cell"><xsl:with-param name="value" select="message"/></xsl:call-template>
							<xsl:call-template name="cell"><xsl:with-param name="value" select="diagnostics"/></xsl:call-template>
							<xsl:call-template name="cell"><xsl:with-param name="value" select="location"/></xsl:call-template>
						</fo:table-row>
					</xsl:for-each>
				</fo:table-body>
			</fo:table>
		</xsl:if>
	</xsl:template>
</xsl:stylesheet>
